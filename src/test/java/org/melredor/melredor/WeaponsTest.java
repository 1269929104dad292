/*
 * Drives a scripted game through weapon commands and checks the weapons' effects: sounds and
 * particles in the event log, mob health and shield, tooltip ammo counts, player recoil, inventory
 * counts and cooldowns. The player is entity #1, so summoned mobs and thrown grenades take ids
 * from #2 upward in the order they appear. run clears the log, replays the commands and returns a
 * copy, so each list reflects only its own batch. Every test starts with boot, because boot sets
 * the game field that run, mob and slot all read.
 */
package org.melredor.melredor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.main.EventLog;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.melredor.melredor.entity.AlphaMinerEntity;
import org.melredor.melredor.entity.CoachRocketEntity;
import org.melredor.melredor.entity.MurderGrenadeEntity;

class WeaponsTest {
    private Main game;

    /** A fresh game; the use key is released first, since the Minecraft object outlives a boot. */
    private List<String> boot(String... lines) {
        game = Main.boot();
        game.run("release");
        return run(lines);
    }

    private List<String> run(String... lines) {
        EventLog.clear();
        for (String line : lines) game.run(line);
        // List.copyOf gives an unmodifiable snapshot that stays the same when the next run clears
        // the log.
        return List.copyOf(EventLog.lines());
    }

    /**
     * This counts matching lines, not occurrences, so a line that holds the part twice still adds
     * one.
     */
    private static long count(List<String> lines, String part) {
        return lines.stream().filter(line -> line.contains(part)).count();
    }

    private LivingEntity mob(int id) {
        return (LivingEntity) game.level.m_6815_(id);
    }

    /**
     * The index is the inventory slot. /give fills slots from 0 in order, so a second item given
     * lands in slot 1.
     */
    private ItemStack slot(int slot) {
        return game.serverPlayer.m_150109_().m_8020_(slot);
    }

    @Test
    void pistolHitsTheShieldFirstPushesBothAndSpendsAShot() {
        // Ten ticks let the miner finish materializing so it can be hit. The pitch is read before
        // the shot so the kick can be measured.
        boot("/summon melredor:alphaminer 0.5 0 6.5", "/give melredor:murder_pistol", "tick 10", "face 2");
        float pitch = game.player.m_146909_();
        List<String> lines = run("attack", "tooltip");
        AlphaMinerEntity miner = (AlphaMinerEntity) mob(2);
        assertEquals(1, count(lines, "sound melredor:murder_pistol_shoot"), lines.toString());
        assertEquals(13.0F, miner.getShield(), 0.01F);
        assertEquals(24.0F, miner.m_21223_(), 0.01F);
        // One shot leaves 119 of 120.
        assertTrue(lines.contains("tooltip Shots: 119 / 120"), lines.toString());
        // The miner stands toward +z from the player, so the recoil pushes the player toward -z
        // while the miner is knocked toward +z.
        assertEquals(-0.14, game.serverPlayer.m_20184_().f_82481_, 0.02);
        assertEquals(pitch - 2.5F, game.player.m_146909_(), 0.01F);
        assertTrue(miner.m_20184_().f_82481_ > 0.4, "knocked back");
        run("tick");
        // One tick lets the recoil velocity move the player back from the starting z of 0.5 to
        // below 0.45.
        assertTrue(game.serverPlayer.m_20189_() < 0.45, "recoil");
    }

    @Test
    void shotgunFiresEightPelletsWithStrongerRecoil() {
        List<String> lines = boot("/summon melredor:alphaminer 0.5 0 5.5", "/give melredor:murder_shotgun", "tick 10", "face 2", "attack", "tooltip");
        AlphaMinerEntity miner = (AlphaMinerEntity) mob(2);
        assertEquals(1, count(lines, "sound melredor:shotgun_fire"), lines.toString());
        // Eight pellets at five tracer lines each gives 40.
        assertEquals(40, count(lines, "particles minecraft:crit"), "five tracer points per pellet");
        // 44 is taken as a fresh miner's shield plus health. Health is clamped at 0 so overkill is
        // not counted; for example, three 10-point pellets give lost = 30.
        float lost = 44.0F - miner.getShield() - Math.max(0.0F, miner.m_21223_());
        // && binds tighter than ||, so the test passes on a positive multiple of 10, or on the
        // miner's death.
        assertTrue(lost > 0 && lost % 10 == 0 || miner.m_21223_() <= 0, "lost " + lost);
        assertTrue(lines.contains("tooltip Shells: 7 / 8"), lines.toString());
        assertEquals(-0.38, game.serverPlayer.m_20184_().f_82481_, 0.03);
    }

    @Test
    void sniperDeals36AlongABeamBeyondThePistolsRange() {
        // The coach stands 90 blocks ahead, beyond the pistol's range.
        List<String> lines = boot("/summon melredor:coach 0.5 0 90.5", "/give melredor:murder_sniper", "face 2", "attack");
        assertEquals(1, count(lines, "sound melredor:sniper_fire"), lines.toString());
        assertTrue(count(lines, "particles minecraft:electric_spark") > 200, "beam");
        assertTrue(mob(2).m_21224_(), "36 damage kills a 30-health coach");
        assertTrue(game.serverPlayer.m_36335_().m_41519_(Murder_minecraft.MURDER_SNIPER.get()));
    }

    @Test
    void rocketLauncherLocksOnAndItsRocketHomesAndExplodes() {
        // Looking at yaw 180 turns away from the coach, so nothing can be locked and the HUD reads
        // SEARCHING.
        List<String> lines = boot("/summon melredor:coach 0.5 0 20.5", "/give melredor:murder_rocket_launcher", "look 180 0", "use", "tick", "render");
        assertTrue(lines.contains("hud text 186 150 240 159 #CC3A8F42 \"SEARCHING\""), lines.toString());
        lines = run("face 2", "tick", "render");
        LivingEntity coach = mob(2);
        assertTrue(coach.m_142038_(), "the locked coach glows");
        assertEquals(1, count(lines, "sound minecraft:block.note_block.pling"), lines.toString());
        assertTrue(count(lines, "particle minecraft:dust") > 20, "laser");
        assertTrue(lines.contains("hud text 195 150 231 159 #FF62FF63 \"LOCKED\""), lines.toString());
        // Fourteen more ticks of holding bring one "hat" note.
        lines = run("tick 14");
        assertEquals(1, count(lines, "sound minecraft:block.note_block.hat"), lines.toString());
        lines = run("attack", "release", "tick");
        assertFalse(coach.m_142038_(), "released");
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("sound melredor:rocket_launcher_fire")), lines.toString());
        Entity rocket = game.level.entityList().stream().filter(e -> e instanceof CoachRocketEntity).findFirst().orElseThrow();
        List<String> flight = new java.util.ArrayList<>();
        // The rocket is ticked one step at a time until m_213877_ turns true, for at most 40
        // ticks, and the lines from every step are kept.
        for (int i = 0; i < 40 && !rocket.m_213877_(); i++) flight.addAll(run("tick"));
        // flight is a mutable ArrayList; the lists from run are unmodifiable, so the addAll below
        // works only because lines now refers to flight.
        lines = flight;
        assertTrue(rocket.m_213877_());
        assertTrue(rocket.m_20182_().m_82557_(coach.m_20182_()) < 9.0, "it exploded near the coach");
        lines.addAll(run("tick 5"));
        assertEquals(1, count(lines, "particles melredor:blood_square x75 "), lines.toString());
        assertTrue(count(lines, "sound melredor:coach_fall") >= 1, lines.toString());
        assertTrue(count(lines, "power=4.50") == 1, lines.toString());
        assertTrue(coach.m_21223_() < 30.0F, "the explosion hurts the coach");
        assertTrue(lines.contains("sound-stop melredor:rocket_launcher_fire"), lines.toString());
    }

    @Test
    void grenadeIsThrownBouncesHitsForOneAndExplodesAfterSixtyTicks() {
        // A zombie miner stays frozen while it materializes, so it stands where the grenade flies
        List<String> lines = boot("/summon melredor:zombie_miner 0.5 0 2.5", "/give melredor:murder_grenade 4", "look 0 0", "use", "release");
        assertEquals(1, count(lines, "sound minecraft:entity.snowball.throw"), lines.toString());
        // Four grenades were given and one was thrown, which leaves 3.
        assertEquals(3, slot(0).m_41613_());
        assertTrue(game.serverPlayer.m_36335_().m_41519_(Murder_minecraft.MURDER_GRENADE.get()));
        // The zombie miner is #2, so the thrown grenade is #3.
        MurderGrenadeEntity grenade = (MurderGrenadeEntity) game.level.m_6815_(3);
        lines = run("tick 5");
        // The zombie starts with 18 health (see below), so 17 means the grenade hit it for one.
        assertEquals(17.0F, mob(2).m_21223_(), 0.01F);
        assertTrue(grenade.m_20184_().f_82481_ < 0, "bounced back off the miner");
        assertTrue(count(lines, "particles melredor:grenade_fuse") >= 5);
        // 5 + 54 = 59 ticks, one short of the 60-tick fuse, so the grenade must still be there.
        lines = run("tick 54");
        assertFalse(grenade.m_213877_());
        // Another zombie miner, still materializing, beside the grenade
        run(String.format(java.util.Locale.ROOT, "/summon melredor:zombie_miner %.2f 0 %.2f", grenade.m_20185_() + 1.0, grenade.m_20189_()));
        // The 60th tick sets off the grenade.
        lines = run("tick 1");
        assertTrue(grenade.m_213877_());
        assertEquals(1, count(lines, "sound melredor:grenade_explosion"), lines.toString());
        assertEquals(1, count(lines, "power=4.00"), lines.toString());
        assertTrue(mob(4).m_21223_() < 18.0F, "the explosion hurts the zombie miner");
    }

    @Test
    void cooldownBlocksASecondShotUntilItEnds() {
        boot("/give melredor:murder_pistol", "/give melredor:murder_shotgun", "/give melredor:murder_sniper", "look 0 0");
        // Each row holds a slot, a sound and a cooldown in ticks.
        String[][] weapons = {{"0", "murder_pistol_shoot", "10"}, {"1", "shotgun_fire", "16"}, {"2", "sniper_fire", "24"}};
        for (String[] weapon : weapons) {
            int cooldown = Integer.parseInt(weapon[2]);
            // Firing again after cooldown − 1 ticks (9 for the pistol) must stay silent, so the
            // batch holds one sound.
            assertEquals(1, count(run("select " + weapon[0], "attack", "tick " + (cooldown - 1), "attack"), weapon[1]), weapon[1]);
            // The tick that completes the cooldown lets the next attack fire.
            assertEquals(1, count(run("tick", "attack"), weapon[1]), weapon[1]);
        }
    }

    @Test
    void anEmptyWeaponDoesNotFire() {
        boot("/give melredor:murder_shotgun", "look 0 0");
        // Each wait of 16 ticks covers the shotgun's cooldown, so eight attacks spend all 8
        // shells.
        for (int i = 0; i < 8; i++) run("attack", "tick 16");
        List<String> lines = run("attack", "tick", "tooltip");
        assertEquals(0, count(lines, "shotgun_fire"), lines.toString());
        assertTrue(lines.contains("tooltip Shells: 0 / 8"), lines.toString());
        // The ninth, silent attack leaves the value at 8, one for each shell spent.
        assertEquals(8, slot(0).m_41773_());
    }

    @Test
    void reloadNeedsGunpowderAndUsesOne() {
        // One shot is spent, and 10 ticks end the pistol's cooldown. Sneaking turns "use" into a
        // reload.
        boot("/give melredor:murder_pistol", "look 0 0", "attack", "tick 10", "sneak on");
        List<String> lines = run("use", "tooltip");
        assertTrue(lines.contains("chat Need Gunpowder to reload."), lines.toString());
        assertTrue(lines.contains("tooltip Shots: 119 / 120"), lines.toString());
        lines = run("/give minecraft:gunpowder 2", "use", "tooltip");
        assertEquals(1, count(lines, "sound minecraft:item.crossbow.loading_end"), lines.toString());
        assertTrue(lines.contains("tooltip Shots: 120 / 120"), lines.toString());
        // Two gunpowder were given and one reload used one.
        assertEquals(1, slot(1).m_41613_());
        assertTrue(game.serverPlayer.m_36335_().m_41519_(Murder_minecraft.MURDER_PISTOL.get()), "reloading takes 30 ticks");
        // Thirty ticks wait out the reload, and the second "use" finds the pistol full.
        lines = run("tick 30", "use");
        assertEquals(0, count(lines, "loading_end"), "a full pistol is not reloaded");
        assertEquals(1, slot(1).m_41613_());
    }

    @Test
    void creativeModeKeepsAmmoAndGunpowder() {
        // The survival shot spends one shell. Only after that does the player switch to creative.
        boot("/give melredor:murder_shotgun", "/give minecraft:gunpowder", "look 0 0", "attack", "tick 16", "/gamemode creative");
        List<String> lines = run("attack", "tick 16", "tooltip");
        assertEquals(1, count(lines, "shotgun_fire"));
        // The creative shot fires but leaves the count at 7.
        assertTrue(lines.contains("tooltip Shells: 7 / 8"), lines.toString());
        lines = run("sneak on", "use", "tooltip");
        assertTrue(lines.contains("tooltip Shells: 8 / 8"), lines.toString());
        // The creative reload fills the shotgun to 8 and still leaves the single gunpowder.
        assertEquals(1, slot(1).m_41613_());
    }

    @Test
    void shotgunPelletsOnOneTargetMergeIntoOneHit() {
        // Without merging, the target's hurt cooldown would let only the first 10-point pellet through.
        List<String> lines = boot("/summon melredor:coach 0.5 0 2.5", "/give melredor:murder_shotgun", "face 2", "attack");
        assertTrue(mob(2).m_21224_(), "one hit of at least three pellets kills the 30-health coach");
        // No coach_hurt sound means no pellet landed as a separate, non-lethal hit.
        assertEquals(0, count(lines, "coach_hurt"), lines.toString());
        assertEquals(1, count(lines, "sound melredor:coach_fall"), lines.toString());
    }

    @Test
    void aBlockBetweenShooterAndTargetStopsTheShot() {
        // Stone at both y 0 and y 1 of z 4 stands between the player and the coach 8 blocks ahead,
        // whatever the shot height.
        boot("/summon melredor:coach 0.5 0 8.5", "/setblock 0 1 4 stone", "/setblock 0 0 4 stone", "/give melredor:murder_pistol", "/give melredor:murder_shotgun",
                "/give melredor:murder_sniper", "look 0 0");
        // The three guns sit in different slots, so each fires once without waiting for a
        // cooldown.
        for (int slot = 0; slot < 3; slot++) run("select " + slot, "attack");
        assertEquals(30.0F, mob(2).m_21223_(), 0.01F);
        // Thirty ticks outlast the longest cooldown (the sniper's 24). Slot 2 is still selected,
        // so the sniper fires.
        run("/setblock 0 1 4 air", "/setblock 0 0 4 air", "tick 30", "face 2", "attack");
        assertTrue(mob(2).m_21223_() < 30.0F, "the same shot without the block hits");
    }

    @Test
    void aRocketWithNothingLockedFliesToTheAimedPointAndExplodesThere() {
        // Looking 20 degrees down from eye height 1.62, the aim meets the floor at z = 0.5 + 1.62 / tan(20) = 4.95.
        boot("/give melredor:murder_rocket_launcher", "look 0 20", "attack");
        Entity rocket = game.level.entityList().stream().filter(e -> e instanceof CoachRocketEntity).findFirst().orElseThrow();
        List<String> lines = run("tick 20");
        String explosion = lines.stream().filter(line -> line.startsWith("explosion ")).findFirst().orElseThrow();
        // The explosion line reads "explosion x y z …", so tokens 1 to 3 are its coordinates.
        String[] at = explosion.split(" ");
        assertTrue(rocket.m_213877_());
        assertEquals(0.5, Double.parseDouble(at[1]), 0.1);
        assertEquals(0.0, Double.parseDouble(at[2]), 1.2);
        assertEquals(4.95, Double.parseDouble(at[3]), 1.2);
    }

    @Test
    void theGrenadesThrowSpeedGrowsWithTheHoldTime() {
        boot("/give melredor:murder_grenade 4", "look 0 0");
        double[] speeds = new double[3];
        int[] holds = {0, 10, 30};
        for (int i = 0; i < 3; i++) {
            run("use", "tick " + holds[i], "release");
            // The grenade with the largest m_19879_ is taken, so earlier grenades still in the
            // world are not measured.
            speeds[i] = game.level.entityList().stream().filter(e -> e instanceof MurderGrenadeEntity)
                    .max(java.util.Comparator.comparingInt(Entity::m_19879_)).orElseThrow().m_20184_().m_82553_();
            // Twenty ticks pass between throws.
            run("tick 20");
        }
        assertEquals(0.575, speeds[0], 0.05);
        // Ten ticks give half of the 0.825 bonus: 0.575 + 0.4125 = 0.9875.
        assertEquals(0.575 + 0.5 * 0.825, speeds[1], 0.05);
        // Thirty ticks count as 20, giving 0.575 + 0.825 = 1.4.
        assertEquals(1.4, speeds[2], 0.05, "capped after 20 ticks");
    }
}
