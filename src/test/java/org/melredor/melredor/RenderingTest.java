/*
 * Boots a scripted game, feeds it text commands, and checks the "render", "hud", "fov" and
 * "particle" lines that drawing writes to the event log. Every test calls boot first, because boot
 * sets the shared game field that run, miner and coachBoxAroundIt all read. run clears EventLog
 * before each batch of commands, so a returned list holds only the lines from that batch. Entity
 * ids count from the player as #1, so the first summoned mob is #2 and later ones follow in summon
 * order.
 */
package org.melredor.melredor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.main.EventLog;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.melredor.melredor.entity.AlphaMinerEntity;

class RenderingTest {
    private Main game;

    /**
     * Before the test's own commands, boot switches to the first-person camera and releases the
     * use key, so hand drawing and aiming start from one known state.
     */
    private List<String> boot(String... lines) {
        game = Main.boot();
        game.run("camera first");
        game.run("release");
        return run(lines);
    }

    private List<String> run(String... lines) {
        // Clearing first keeps lines from earlier batches out of the assertions; a line that is
        // missing from the list was not written by these commands.
        EventLog.clear();
        for (String line : lines) game.run(line);
        return EventLog.lines();
    }

    /** The summary line of one drawer (an entity "#id type", "hand …" or "particle …"). */
    private static String drawn(List<String> lines, String drawer) {
        // This is a prefix match on "render " plus the drawer, so the drawer string needs its
        // trailing space or colon to tell "#2 " apart from "#20". When nothing matches, the
        // AssertionError prints every line of the batch.
        return lines.stream().filter(l -> l.startsWith("render " + drawer)).findFirst()
                .orElseThrow(() -> new AssertionError("no render line for " + drawer + " in " + lines));
    }

    /**
     * The cast fails with ClassCastException if the id belongs to a mob of another class.
     */
    private AlphaMinerEntity miner(int id) {
        return (AlphaMinerEntity) game.level.m_6815_(id);
    }

    private static String rgb(int color) {
        // The mask drops the top byte and %06X zero-pads the rest to six upper-case digits, so
        // 0xFF0000FF becomes "#0000FF". Locale.ROOT keeps the output the same on any default
        // locale.
        return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }

    @Test // the targets stand beyond the miner's 20-block throwing range, so it keeps its weapon in hand
    void job21EachMobPortalAndThrownGrenadeIsDrawnByItsRenderer() {
        // Ids: miner #2, zombie miner #3, coach #4, demo animation #5. The pistol goes to slot 0
        // and the grenade to slot 1, so "select 1 … use … release" throws the grenade and "select
        // 0 … attack" fires the pistol at #2 before "render".
        List<String> out = boot("/summon melredor:alphaminer 0 0 5", "/summon melredor:zombie_miner 20 0 20",
                "/summon melredor:coach -20 0 20", "/summon melredor:demo_animation -3 0 12", "tick 10",
                "/mmportal miners", "/give melredor:murder_pistol", "/give melredor:murder_grenade",
                "select 1", "look -90 -30", "use", "tick 5", "release", "tick 2", "select 0", "face 2", "attack", "render");
        String miner = drawn(out, "#2 melredor:alphaminer AlphaMinerRenderer:");
        assertTrue(miner.contains("entity_cutout_no_cull(melredor:textures/entity/miner_"), miner);
        assertTrue(miner.contains("item(melredor:item/murder_"), miner); // its weapon at the held-item pose
        assertTrue(miner.contains("eyes(melredor:textures/entity/miner_shield_vines.png)=4"), miner); // shield flash pass
        assertTrue(drawn(out, "#3 melredor:zombie_miner AlphaMinerRenderer:").contains("entity_translucent(melredor:textures/entity/zombie_miner.png)"));
        assertTrue(drawn(out, "#4 melredor:coach AlphaMinerRenderer:").contains("entity_cutout_no_cull(melredor:textures/entity/coach.png)=4"));
        assertTrue(drawn(out, "#5 melredor:demo_animation AlphaMinerRenderer:").contains("entity_cutout_no_cull("));
        // "\d{4,}" asks for at least four digits in the portal's lightning count.
        assertTrue(out.stream().anyMatch(l -> l.matches("render #\\d+ melredor:murder_portal MurderPortalRenderer: lightning=\\d{4,} .*")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.matches("render #\\d+ melredor:murder_grenade ThrownItemRenderer: item\\(melredor:item/murder_grenade\\)=24 .*")), out.toString());
        assertTrue(drawn(out, "particle melredor:grenade_fuse").contains("rgb=#FFD52A"));
    }

    @Test
    void job22HandEventDrawsArmAndWeaponWithRecoilAimLowersFovGunArmPoseAndRocketHud() {
        List<String> out = boot("/give melredor:miner_customizer", "/give melredor:murder_pistol", "select 0", "render",
                "select 1", "render");
        // In first person the hand draws the player arm texture and the first-person pistol model
        // together, with a plain white tint.
        assertTrue(out.contains("render hand 1 murder_pistol: entity_solid(minecraft:textures/entity/player/wide/steve.png)=24 "
                + "item(melredor:item/murder_pistol_first_person)=24 rgb=#FFFFFF"), out.toString());
        // Two renders with no input between them must match, so any later difference can only come
        // from the attack.
        String still = weaponBox(run("render"));
        assertEquals(still, weaponBox(run("render")));
        out = run("attack", "render");
        assertNotEquals(still, weaponBox(out)); // recoil moves the weapon
        assertTrue(out.contains("fov 70.0"));
        assertTrue(run("use", "render", "release").contains("fov 50.0"));

        // The third-person view is checked on the player's own entity line. The camera goes back
        // to first person so the hand lines that follow are still drawn.
        out = run("camera third", "render", "camera first");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("render #1 minecraft:player PlayerRenderer arm=MURDER_MINECRAFT_GUN_POSE:")
                && l.contains("item(melredor:item/murder_pistol)=24")), out.toString());

        // The coach is #2 and the launcher sits in slot 2. "use" plus two ticks lets the lock take
        // hold before the HUD is drawn, and "release" lets go of aim afterwards.
        out = run("/summon melredor:coach 0.5 0 8", "/give melredor:murder_rocket_launcher", "select 2", "face 2", "use", "tick 2", "render", "release");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("hud text") && l.endsWith("#FF62FF63 \"LOCKED\"")), out.toString());
        assertEquals(8, out.stream().filter(l -> l.startsWith("hud fill") && l.endsWith("#FF62FF63")).count());
        assertTrue(out.contains("fov 54.0")); // shotgun-type guns zoom by 16
    }

    @Test // deformCoach stretches and moves the rig's named joints, so the Coach is drawn where it stands
    void coachIsDrawnWhereItStandsAndChangesShapeFromTickToTick() {
        // Twelve ticks take the coach past its materializing beam, so its full mesh is drawn. Each
        // corner within 3 blocks of its position shows that the mesh is drawn where the coach
        // stands.
        double[] first = coachBoxAroundIt(boot("/summon melredor:coach 0.5 0 5.5", "tick 12", "render"));
        for (double corner : first) assertTrue(Math.abs(corner) < 3.0, Arrays.toString(first));
        assertFalse(Arrays.equals(first, coachBoxAroundIt(run("tick", "render"))), "its shape changes");
    }

    /** The corners of the Coach's drawn mesh less its position: {x0, y0, z0, x1, y1, z1}. */
    private double[] coachBoxAroundIt(List<String> out) {
        // The coach's body is picked out by its texture, not by its entity id.
        String line = out.stream().filter(l -> l.startsWith("render entity_cutout_no_cull(melredor:textures/entity/coach.png) ")).findFirst().orElseThrow();
        // The regex keeps only the text inside "from=(…)" and "to=(…)", joined by one space, so
        // the coordinates inside each pair must also be separated by single spaces to split into
        // six numbers.
        double[] box = Arrays.stream(line.replaceAll(".*from=\\((.*)\\) to=\\((.*)\\).*", "$1 $2").split(" ")).mapToDouble(Double::parseDouble).toArray();
        // The position always comes from id 2, so this helper is correct only when the coach is
        // the first mob summoned.
        double[] at = {game.level.m_6815_(2).m_20185_(), game.level.m_6815_(2).m_20186_(), game.level.m_6815_(2).m_20189_()};
        // i % 3 maps the indexes 0 to 5 onto x, y, z, x, y, z. For example, x0 = 1.2 drawn with
        // the coach at x 0.5 leaves 0.7.
        for (int i = 0; i < 6; i++) box[i] -= at[i % 3];
        return box;
    }

    private static String weaponBox(List<String> out) {
        // The whole line is returned, so a change anywhere in it (position, vertex count or tint)
        // counts as moved.
        return out.stream().filter(l -> l.startsWith("render item(melredor:item/murder_pistol_first_person)")).findFirst().orElseThrow();
    }

    @Test
    void materializingMobsDrawOnlyTheBeamUntilTheirNinthTick() {
        // Before any tick both mobs are still materializing, so each draws just a 32-count beam
        // and a shadow.
        List<String> out = boot("/summon melredor:alphaminer 0 0 5", "/summon melredor:zombie_miner 4 0 9", "render");
        for (String id : List.of("#2 melredor:alphaminer", "#3 melredor:zombie_miner")) {
            assertTrue(drawn(out, id).startsWith("render " + id + " AlphaMinerRenderer: lightning=32 entity_shadow(minecraft:textures/misc/shadow.png)=4 rgb="),
                    drawn(out, id));
        }
        // Ten ticks take both mobs past their ninth tick. After that the beam is gone and the body
        // is drawn.
        out = run("tick 10", "render");
        for (String id : List.of("#2 melredor:alphaminer", "#3 melredor:zombie_miner")) {
            assertFalse(drawn(out, id).contains("lightning"), drawn(out, id));
            assertTrue(drawn(out, id).contains("entity_cutout_no_cull("), drawn(out, id));
        }
    }

    @Test
    void customMinerPaletteColoursItsVertices() {
        boot("/summon melredor:alphaminer 0 0 5", "tick 10");
        int[] colors = new int[AlphaMinerEntity.ARMOR_COLOR_COUNT];
        // Every armour slot gets one colour, so the tint check holds whichever slot the helmet
        // texture uses.
        Arrays.fill(colors, 0x12AB34);
        miner(2).setMinerAppearance(0, colors);
        String line = drawn(run("render"), "#2 melredor:alphaminer");
        assertTrue(line.contains("entity_cutout_no_cull(melredor:textures/entity/miner_colorable.png)=4"), line); // helmet 1
        assertTrue(line.contains("rgb=#12AB34"), line);
    }

    @Test
    void shieldParticlesTakeTheNearestMinersShieldColourOrTheDefaultWithNoneNear() {
        boot("/summon melredor:alphaminer 0 0 5", "/summon melredor:alphaminer 3.5 0 5");
        miner(2).m_21557_(true); // no AI: the two stay 3.5 blocks apart
        miner(3).m_21557_(true);
        // Ten ticks end materializing before the shield is hit.
        run("tick 10");
        int[] blue = new int[AlphaMinerEntity.ARMOR_COLOR_COUNT];
        Arrays.fill(blue, 0x0000FF);
        // Miner #3 turns blue so that its shield colour differs from that of #2, the miner the
        // sniper hits.
        miner(3).setMinerAppearance(0, blue);
        // The expected colour is read from miner #2 itself rather than written out as a literal.
        String nearest = rgb(miner(2).getShieldParticleColor());
        String line = drawn(run("/give melredor:murder_sniper", "face 2", "attack", "render"), "particle melredor:shield_square x38:");
        assertTrue(line.endsWith("rgb=" + nearest), line);

        // This one extra particle appears at 30, 1, 30, more than 36 blocks from either miner, so
        // it should take the default colour. The count on the drawn line therefore goes from 38 to
        // 39.
        game.level.m_8767_(Murder_minecraft.SHIELD_SQUARE_PARTICLE.get(), 30.0, 1.0, 30.0, 1, 0.0, 0.0, 0.0, 0.0);
        line = drawn(run("render"), "particle melredor:shield_square x39:");
        assertTrue(line.endsWith("rgb=" + nearest + ",#66CCFF"), line);
    }

    @Test
    @SuppressWarnings("unchecked")
    void weaponWithoutFirstPersonModelLeavesTheHandToVanilla() throws Exception {
        boot("/give melredor:murder_pistol");
        ModelManager manager = game.minecraft.getModelManager();
        // ModelManager keeps its baked models in a private field, so reflection is the only way to
        // take one out for this test.
        Field field = ModelManager.class.getDeclaredField("models");
        field.setAccessible(true);
        Map<ResourceLocation, BakedModel> models = (Map<ResourceLocation, BakedModel>) field.get(manager);
        ResourceLocation firstPerson = new ResourceLocation("melredor", "item/murder_pistol_first_person");
        // Removing the first-person model makes the pistol look like a weapon that has none.
        BakedModel saved = models.remove(firstPerson);
        try {
            List<String> out = run("render");
            assertTrue(out.contains("hand vanilla 1 murder_pistol"), out.toString());
            assertTrue(drawn(out, "hand 1 murder_pistol:").matches("render hand 1 murder_pistol: item\\(melredor:item/murder_pistol\\)=24 rgb=.*"), out.toString());
        } finally {
            // The model goes back into the map even when an assertion fails, because the manager
            // outlives this boot and later tests draw with it.
            models.put(firstPerson, saved);
        }
    }
}
