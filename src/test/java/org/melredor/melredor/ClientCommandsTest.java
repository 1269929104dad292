/*
 * Drives a booted game with text lines and checks the event log that each step prints. It covers
 * the weapon-pose chat commands, the demo-animation entity, the pose editor screens, the
 * sway-debug toggle and the test rocket sound. boot resets every pose the tests touch before it
 * runs its own lines, because pose values outlive a single boot. run clears the EventLog first, so
 * each call returns only what its own lines produced. line fails with the whole log when no line
 * has the prefix, while has needs an exact match. Most tests compare a render line before and
 * after a pose change.
 */
package org.melredor.melredor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.EventLog;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Jobs 16-20: pose commands, demo animation, editor screens and rocket sound. */
class ClientCommandsTest {
    /**
     * The first-person default that show prints after a reset, for the pistol here and for the
     * sniper in resetRestoresEachDefault. It holds three positions, three angles and a scale,
     * printed with four, two and four decimals.
     */
    private static final String FP_DEFAULT = "-1.8860 2.4262 1.2131 180.00 -85.47 -4.95 3.0120";
    /**
     * Replaced on each boot; run always sends lines to the game that boot set last.
     */
    private Main game;

    /** A fresh game with every pose the tests touch back at its default (poses are static across boots). */
    private List<String> boot(String... lines) {
        // A new game each time, yet the reset commands below are still needed because pose values
        // carry over from earlier boots.
        game = Main.boot();
        // The reset lines cover each pose and the demo clip that any test in this class changes,
        // so the order the tests run in does not change their results.
        run("close", "camera first", "release", "/mmpistolpose reset", "/mmshotgunpose reset", "/mmgrenadepose reset",
                "/mmfirstpersonpose pistol reset", "/mmfirstpersonpose shotgun reset", "/mminventorypose pistol reset",
                "/mmdroppedpose shotgun reset", "/mmthirdpersonpose pistol reset", "/mmdemoanim reset");
        // Only the log of the caller's lines is returned, because run clears the log again before
        // running them.
        return run(lines);
    }

    private List<String> run(String... lines) {
        // Clearing first makes the returned list hold only the output of these lines.
        EventLog.clear();
        for (String line : lines) game.run(line);
        // List.copyOf snapshots the log, so the result stays fixed while later runs clear and
        // refill EventLog.
        return List.copyOf(EventLog.lines());
    }

    private static String line(List<String> lines, String start) {
        // The AssertionError message is the prefix followed by the whole log, which shows what was
        // printed instead.
        return lines.stream().filter(l -> l.startsWith(start)).findFirst().orElseThrow(() -> new AssertionError(start + lines));
    }

    private static void has(List<String> lines, String expected) {
        // Needs a whole-line match, unlike line, which needs only a prefix.
        assertTrue(lines.contains(expected), expected + " in " + lines);
    }

    @Test
    void minerPosesShowAndMoveTheMinersHeldItem() {
        // show prints each Murder Miner default as a ready-to-paste set command, with three
        // decimals for positions and scale and one for angles.
        List<String> out = boot("/mmpistolpose show", "/mmshotgunpose show", "/mmgrenadepose show",
                "/summon melredor:alphaminer 3 0 3", "tick 20");
        has(out, "chat Murder Miner pistol pose: /mmpistolpose set -0.480 -0.400 0.550 90.0 180.0 100.0 1.000");
        has(out, "chat Murder Miner shotgun pose: /mmshotgunpose set -0.580 -0.400 0.450 86.6 180.0 90.0 1.000");
        has(out, "chat Murder Miner grenade pose: /mmgrenadepose set -0.430 -0.350 0.650 100.0 180.0 100.0 1.000");
        ((LivingEntity) game.level.m_6815_(2)).m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Murder_minecraft.MURDER_PISTOL.get()));
        // The held pistol's render line; its text changes with the pose, so comparing it before
        // and after a set shows whether the pose took effect.
        String held = "render item(melredor:item/murder_pistol)";
        String before = line(run("render"), held);
        // Inputs are printed back in the command's format, so y 1 shows as 1.000 and scale 2 shows
        // as 2.000.
        out = run("/mmpistolpose set 0 1 0 0 0 0 2", "render");
        has(out, "chat Murder Miner pistol pose: /mmpistolpose set 0.000 1.000 0.000 0.0 0.0 0.0 2.000");
        assertNotEquals(before, line(out, held));
        // reset must reproduce the exact original render line, not just some other one.
        assertEquals(before, line(run("/mmpistolpose reset", "render"), held));
    }

    @Test
    void demoAnimationPlaysTheChosenClip() {
        // list names the ten clips in order, and show prints the current clip, walk, as a set
        // command. The entity is summoned at 2 0 2, so its body render starts at from=(2.00 0.00
        // 2.00).
        List<String> out = boot("/mmdemoanim list", "/mmdemoanim show", "/summon melredor:demo_animation 2 0 2", "tick 10", "render");
        has(out, "chat Demo animations: walk, jog, jog_backwards, jump, landing, zombie_jump, zombie_landing, zombie_idle, sprint_pistol, sprint_rifle");
        has(out, "chat Demo animation: /mmdemoanim set walk");
        String body = "render entity_cutout_no_cull(melredor:textures/entity/miner_colorable.png)";
        assertTrue(line(out, body).contains("from=(2.00 0.00 2.00)"), out.toString());
        // the test resources' jog_backwards clip lifts the root bone 2 above its bind pose (rig_pose.json: y 0.95)
        out = run("/mmdemoanim set jog_backwards", "render");
        has(out, "chat Demo animation: /mmdemoanim set jog_backwards");
        assertTrue(line(out, body).contains("from=(2.00 2.00 2.00)"), out.toString());
        // After a reset an unknown clip name is refused as an incorrect argument, and both the
        // chat and the render still show walk at ground height.
        out = run("/mmdemoanim reset", "/mmdemoanim set fly", "render");
        has(out, "chat Demo animation: /mmdemoanim set walk");
        assertTrue(line(out, "error ").startsWith("error Incorrect argument for command"), out.toString());
        assertTrue(line(out, body).contains("from=(2.00 0.00 2.00)"), out.toString());
    }

    @Test
    void firstPersonPoseMovesTheWeaponInHandAndSwayDebugToggles() {
        // holding gunpowder first resets the sway left by other tests
        List<String> out = boot("/give minecraft:gunpowder", "/give melredor:murder_pistol", "tick", "render", "select 1",
                "/mmfirstpersonpose pistol show", "render");
        // select 1 picks the pistol, which takes the slot after the gunpowder, so show reports the
        // pistol's first-person default.
        has(out, "chat First-person pistol pose: /mmfirstpersonpose pistol set " + FP_DEFAULT);
        // In first person the pistol is drawn with its own _first_person model, not the item path
        // that the mob and third-person tests match.
        String weapon = "render item(melredor:item/murder_pistol_first_person)";
        String before = line(out, weapon);
        out = run("/mmfirstpersonpose pistol set 0 0 0 0 0 0 1", "render");
        has(out, "chat First-person pistol pose: /mmfirstpersonpose pistol set 0.0000 0.0000 0.0000 0.00 0.00 0.00 1.0000");
        assertNotEquals(before, line(out, weapon));
        // With no argument the command flips the setting, while on and off set it directly; each
        // call prints the new state, so these four calls give enabled, disabled, enabled,
        // disabled.
        assertEquals(List.of("chat Weapon sway logging enabled.", "chat Weapon sway logging disabled.",
                "chat Weapon sway logging enabled.", "chat Weapon sway logging disabled."),
                run("/mmweaponswaydebug on", "/mmweaponswaydebug", "/mmweaponswaydebug", "/mmweaponswaydebug off"));
    }

    @Test
    void viewPosesApplyInTheGuiOnTheGroundAndInThirdPerson() {
        List<String> out = boot("/give melredor:murder_pistol", "/give melredor:murder_shotgun", "render",
                "/mminventorypose pistol set 0 0 0 0 0 0 1", "render");
        // Zeroing the pistol's inventory pose moves its 16-pixel box from 127,211 to 125,221: 2 to
        // the left and 10 down, with the size unchanged.
        has(out, "hud item 127 211 143 227 #FFFFFFFF \"1 murder_pistol\"");
        has(out, "chat Inventory pistol pose: /mminventorypose pistol set 0.0000 0.0000 0.0000 0.00 0.00 0.00 1.0000");
        has(out, "hud item 125 221 141 237 #FFFFFFFF \"1 murder_pistol\"");

        String dropped = "render item(melredor:item/murder_shotgun)";
        // select 1 then drop throws the shotgun; 30 ticks pass before the first render and the
        // dropped-pose change.
        out = run("select 1", "drop", "tick 30", "render", "/mmdroppedpose shotgun set 0 0 0 0 0 0 1", "render");
        has(out, "chat Dropped shotgun pose: /mmdroppedpose shotgun set 0.0000 0.0000 0.0000 0.00 0.00 0.00 1.0000");
        // Compares the first and the last shotgun render lines of this run, which are the renders
        // before and after the dropped-pose change.
        assertNotEquals(line(out, dropped), out.stream().filter(l -> l.startsWith(dropped)).reduce((a, b) -> b).get());

        String held = "render item(melredor:item/murder_pistol)";
        // Switches back to the pistol in slot 0 and to third person, where the player's held
        // pistol renders under the plain item path.
        String before = line(run("select 0", "camera third", "render"), held);
        // camera first comes last, so the view is first person again when the test ends.
        out = run("/mmthirdpersonpose pistol set 0 0 0 0 0 0 1", "render", "camera first");
        has(out, "chat Third-person pistol pose: /mmthirdpersonpose pistol set 0.0000 0.0000 0.0000 0.00 0.00 0.00 1.0000");
        assertNotEquals(before, line(out, held));
    }

    @Test
    void testRocketSoundPlaysAtThePlayer() {
        List<String> out = boot("/mmtestrocketsound");
        // The sound plays at 0.50 0.00 0.50, the player's position, with volume 1.40 and pitch
        // 1.00.
        has(out, "sound melredor:rocket_launcher_fire 0.50 0.00 0.50 volume=1.40 pitch=1.00");
        has(out, "chat Playing rocket launcher sound.");
    }

    @Test
    void setAndNudgeKeepTheirArgumentBounds() {
        // Each pair is a command and the start of the single error it must give. The cases are:
        // scale below 0.01, first-person positions beyond 10 either way, inventory and
        // third-person positions beyond 16, a nudge scale above 10, an unknown weapon name and too
        // few numbers.
        String[][] refused = {
                {"/mmpistolpose set 0 0 0 0 0 0 0.001", "Float must not be less than 0.01, found 0.001"},
                {"/mmshotgunpose set 0 0 0 0 0 0 0.009", "Float must not be less than 0.01, found 0.009"},
                {"/mmfirstpersonpose pistol set 10.5 0 0 0 0 0 1", "Float must not be more than 10.0, found 10.5"},
                {"/mmfirstpersonpose pistol set 0 0 -10.5 0 0 0 1", "Float must not be less than -10.0, found -10.5"},
                {"/mmfirstpersonpose pistol nudge 0 0 0 0 0 0 10.5", "Float must not be more than 10.0, found 10.5"},
                {"/mminventorypose pistol set 16.5 0 0 0 0 0 1", "Float must not be more than 16.0, found 16.5"},
                {"/mmthirdpersonpose pistol nudge 0 -16.5 0 0 0 0 1", "Float must not be less than -16.0, found -16.5"},
                {"/mmdroppedpose shotgun set 0 0 0 0 0 0 0", "Float must not be less than 0.01, found 0.0"},
                {"/mmfirstpersonpose rifle show", "Incorrect argument for command"},
                {"/mmpistolpose set 1 2", "Unknown or incomplete command"},
        };
        boot();
        for (String[] c : refused) {
            List<String> out = run(c[0]);
            // Exactly one line, and that line an error, shows the command was refused without also
            // printing a pose.
            assertTrue(out.size() == 1 && out.get(0).startsWith("error " + c[1]), c[0] + out);
        }
        // the edge values, and angles without bounds, are taken
        List<String> out = run("/mmfirstpersonpose pistol set -10 10 0 720 -720 1 10", "/mminventorypose pistol set 16 -16 0 0 0 0 0.01");
        // Angles of 720 and -720 are kept as given, not wrapped into a smaller range.
        has(out, "chat First-person pistol pose: /mmfirstpersonpose pistol set -10.0000 10.0000 0.0000 720.00 -720.00 1.00 10.0000");
        has(out, "chat Inventory pistol pose: /mminventorypose pistol set 16.0000 -16.0000 0.0000 0.00 0.00 0.00 0.0100");
    }

    @Test
    void nudgeAddsToTheCurrentPoseAndClamps() {
        // Nudges add to the defaults that boot restored. For the first-person pose, x -1.8860 + 9
        // = 7.1140, and y 2.4262 + 9 clamps to 10. Scale 3.0120 + 9 clamps to 10, and the second
        // nudge's 10 - 10 = 0 clamps up to 0.01.
        List<String> out = boot("/mmfirstpersonpose pistol nudge 9 9 -1 10 -10 5 9", "/mmfirstpersonpose pistol nudge 0 0 0 0 0 0 -10",
                "/mminventorypose pistol nudge 15 -10 -16 45 0 0 -2", "/mmpistolpose nudge 1 1 1 10 10 10 -5",
                "/mmshotgunpose nudge 0.5 0 0 0 0 0 1");
        has(out, "chat First-person pistol pose: /mmfirstpersonpose pistol set 7.1140 10.0000 0.2131 190.00 -95.47 0.05 10.0000");
        has(out, "chat First-person pistol pose: /mmfirstpersonpose pistol set 7.1140 10.0000 0.2131 190.00 -95.47 0.05 0.0100");
        // For the inventory pose, 1.5 + 15 clamps to 16, 9.8 - 10 = -0.2, 0.5 - 16 = -15.5, and
        // scale 1 - 2 clamps to 0.01.
        has(out, "chat Inventory pistol pose: /mminventorypose pistol set 16.0000 -0.2000 -15.5000 45.00 0.00 0.00 0.0100");
        // For the miner pistol, -0.48 + 1 = 0.52 and scale 1 - 5 clamps to 0.010. For the shotgun,
        // x -0.58 + 0.5 = -0.08 and scale 1 + 1 = 2.
        has(out, "chat Murder Miner pistol pose: /mmpistolpose set 0.520 0.600 1.550 100.0 190.0 110.0 0.010");
        has(out, "chat Murder Miner shotgun pose: /mmshotgunpose set -0.080 -0.400 0.450 86.6 180.0 90.0 2.000");
    }

    @Test
    void resetRestoresEachDefault() {
        // The cases cover every pose command family and several weapons each, including the rocket
        // launcher and grenade inventory poses that no other test sets.
        String[][] cases = { // command, label, default
                {"/mmpistolpose", "Murder Miner pistol", "-0.480 -0.400 0.550 90.0 180.0 100.0 1.000"},
                {"/mmshotgunpose", "Murder Miner shotgun", "-0.580 -0.400 0.450 86.6 180.0 90.0 1.000"},
                {"/mmgrenadepose", "Murder Miner grenade", "-0.430 -0.350 0.650 100.0 180.0 100.0 1.000"},
                {"/mmfirstpersonpose sniper", "First-person sniper", FP_DEFAULT},
                {"/mminventorypose pistol", "Inventory pistol", "1.5000 9.8000 0.5000 0.00 0.00 0.00 1.0000"},
                {"/mminventorypose rocket_launcher", "Inventory rocket_launcher", "3.0000 8.0000 0.0000 0.00 0.00 0.00 1.0000"},
                {"/mminventorypose grenade", "Inventory grenade", "0.0000 12.7000 0.0000 0.00 0.00 0.00 1.0000"},
                {"/mmdroppedpose sniper", "Dropped sniper", "6.0000 3.8000 5.5000 0.00 0.00 0.00 0.5100"},
                {"/mmthirdpersonpose pistol", "Third-person pistol", "3.4000 2.6000 -4.0000 90.00 0.00 0.00 0.5100"},
                {"/mmthirdpersonpose shotgun", "Third-person shotgun", "3.9252 3.8981 -7.2549 90.00 0.00 0.00 1.0203"},
                {"/mmthirdpersonpose grenade", "Third-person grenade", "4.9810 3.5733 -3.9523 90.00 0.00 0.00 0.5100"},
        };
        boot();
        for (String[] c : cases) {
            // The set runs first so reset has a change to undo. subList(1, ...) drops the set's
            // own chat line, and reset must then print exactly one line: the default.
            List<String> out = run(c[0] + " set 1 1 1 1 1 1 1", c[0] + " reset");
            String shown = "chat " + c[1] + " pose: " + c[0] + " set " + c[2];
            assertEquals(List.of(shown), out.subList(1, out.size()), c[0]);
        }
    }

    @Test
    void editorSlidersChangeTheTransformThatShowPrints() {
        // Clicks and drags use screen pixels on the editor layout. Afterwards show reports x at 0,
        // y at its 10 limit and scale at 0.01, while the other values keep their defaults.
        List<String> out = boot("/mmfirstpersoneditor", "click 213 70", "click 37 94", "drag 389 94", "click 37 214",
                "/mmfirstpersonpose pistol show");
        has(out, "screen-open First-Person Weapon Pose");
        has(out, "chat First-person pistol pose: /mmfirstpersonpose pistol set 0.0000 10.0000 1.2131 180.00 -85.47 -4.95 0.0100");
        // screen lists the open screen's widgets. value=0.500 is the X slider's fraction, the
        // middle of the -10 to 10 range, which matches X 0.000.
        out = run("screen", "click 380 40", "screen", "click 100 240", "/mmfirstpersonpose pistol show", "click 300 240");
        has(out, "widget ValueSlider 33 64 360x20 \"X: 0.000\" value=0.500");
        has(out, "widget Button 65 36 296x20 \"Shotgun\"");
        // The pistol pose is still the one from the first round, so the clicks in this run leave
        // it alone; the last click closes the screen.
        has(out, "chat First-person pistol pose: /mmfirstpersonpose pistol set 0.0000 10.0000 1.2131 180.00 -85.47 -4.95 0.0100");
        assertEquals("screen-close", out.get(out.size() - 1));

        // In the third-person editor these clicks set the pistol's x to 0 and its first angle to
        // 180. After click 100 240, show prints the defaults again, and click 300 240 closes the
        // screen.
        out = run("/mmthirdpersoneditor", "click 213 70", "click 389 142", "/mmthirdpersonpose pistol show",
                "click 100 240", "/mmthirdpersonpose pistol show", "click 300 240");
        has(out, "screen-open Third-Person Weapon Pose");
        has(out, "chat Third-person pistol pose: /mmthirdpersonpose pistol set 0.0000 2.6000 -4.0000 180.00 0.00 0.00 0.5100");
        has(out, "chat Third-person pistol pose: /mmthirdpersonpose pistol set 3.4000 2.6000 -4.0000 90.00 0.00 0.00 0.5100");
        has(out, "screen-close");
    }
}
