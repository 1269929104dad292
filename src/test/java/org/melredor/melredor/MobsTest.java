/*
 * Checks the mod's mobs and spawned entities by booting a game, running commands and ticks, and
 * reading both the event log and the entities' state. Each test boots afresh through boot. run
 * returns a mutable copy of the log, so tickUntil can gather lines over many ticks.
 * minerAgainstDummy sets up the common duel between alpha miner 2 and zombie miner 3. reload
 * re-creates an entity from its saved data and returns the newest entity, which the save tests
 * compare with the old one.
 */
package org.melredor.melredor;

import static org.junit.jupiter.api.Assertions.*;
import static org.melredor.melredor.Murder_minecraft.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.EventLog;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.melredor.melredor.entity.*;

class MobsTest {
    private Main game;

    private List<String> boot(String... lines) {
        game = Main.boot();
        game.run("release");
        return run(lines);
    }

    private List<String> run(String... lines) {
        EventLog.clear();
        for (String line : lines) game.run(line);
        // A new ArrayList, so callers can add to it and a later clear of EventLog leaves it
        // unchanged.
        return new ArrayList<>(EventLog.lines());
    }

    /** Ticks until a line containing part shows (at most max ticks). */
    private List<String> tickUntil(String part, int max) {
        List<String> seen = new ArrayList<>();
        // Stops after the first tick whose lines contain part, or after max ticks, and returns
        // every line seen so a caller can count other sounds in the same span.
        for (int i = 0; i < max && count(seen, part) == 0; i++) seen.addAll(run("tick"));
        return seen;
    }

    private static long count(List<String> lines, String part) { return lines.stream().filter(l -> l.contains(part)).count(); }

    /** How far the entity moves across the ground in the next tick. */
    private double horizontalStep(Entity entity) {
        // Positions are read with m_20185_ and m_20189_ before and after one tick; any change in
        // height is ignored.
        double x = entity.m_20185_(), z = entity.m_20189_();
        run("tick");
        return Math.hypot(entity.m_20185_() - x, entity.m_20189_() - z);
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> T mob(int id) { return (T) game.level.m_6815_(id); }

    /**
     * Entities of one class, in the level's list order.
     */
    private <T extends Entity> List<T> all(Class<T> type) { return game.level.entityList().stream().filter(type::isInstance).map(type::cast).toList(); }

    /** Miner #2 holding the stack (after taking its own weapon) and targeting zombie miner #3 (no AI) at z. */
    private AlphaMinerEntity minerAgainstDummy(ItemStack held, int z) {
        // Entity ids follow summon order, so the miner is 2 and the zombie miner is 3.
        boot("/summon melredor:alphaminer 0 0 5", "tick", "/summon melredor:zombie_miner 0 0 " + z);
        AlphaMinerEntity miner = mob(2);
        miner.m_8061_(EquipmentSlot.MAINHAND, held);
        ((Mob) mob(3)).m_21557_(true);
        // Seven ticks pass before the target is set.
        run("tick 7");
        miner.m_6710_(mob(3));
        return miner;
    }

    @Test
    void alphaMinerMaterializesTakesAWeaponAndShootsWithEach() {
        List<String> lines = boot("/summon melredor:alphaminer 0 0 5", "tick 8");
        AlphaMinerEntity miner = mob(2);
        // At tick 8 the miner is still materializing and no spawn_beam has shown yet; the beam
        // appears at its spawn point on the next tick.
        assertTrue(miner.isMaterializing() && count(lines, "spawn_beam") == 0);
        // The weapon it takes on spawn is one of five murder items.
        assertTrue(miner.m_21205_().m_41720_().toString().matches("murder_(pistol|shotgun|sniper|rocket_launcher|grenade)"));
        assertEquals(1, count(run("tick"), "spawn_beam 0.00 0.00 5.00"));
        Item[] weapons = {MURDER_PISTOL.get(), MURDER_SHOTGUN.get(), MURDER_SNIPER.get(), MURDER_ROCKET_LAUNCHER.get()};
        String[] sounds = {"pistol_shoot", "shotgun_fire", "sniper_fire", "rocket_launcher_fire"};
        // For each gun, a fresh duel 7 blocks apart (z 5 to 12) must play that gun's sound within
        // 300 ticks. Thirty ticks later, the zombie must be below 18 health.
        for (int i = 0; i < 4; i++) {
            minerAgainstDummy(new ItemStack(weapons[i]), 12);
            LivingEntity zombie = mob(3);
            assertTrue(count(tickUntil(sounds[i], 300), sounds[i]) > 0, sounds[i]);
            run("tick 30");
            assertTrue(zombie.m_21223_() < 18.0F, sounds[i]);
        }
    }

    @Test
    void minerReloadsThreeTimesThenItsWeaponBreaks() {
        ItemStack pistol = new ItemStack(MURDER_PISTOL.get());
        // 119 is set with m_41721_. After the reload sound, m_41773_ reads 0 and MinerReloadsLeft
        // is 2.
        pistol.m_41721_(119);
        AlphaMinerEntity miner = minerAgainstDummy(pistol, 12);
        assertEquals(1, count(tickUntil("loading_end", 300), "loading_end"), "reload sound");
        assertTrue(pistol.m_41773_() == 0 && pistol.m_41783_().m_128451_("MinerReloadsLeft") == 2);
        // With no reloads left and 119 set again, the next reload breaks the weapon instead, and
        // the hand ends up empty.
        pistol.m_41784_().m_128405_("MinerReloadsLeft", 0);
        pistol.m_41721_(119);
        assertEquals(1, count(tickUntil("entity.item.break", 100), "item.break"));
        assertTrue(miner.m_21205_().m_41619_());
    }

    @Test
    void minerThrowsGrenadesAndOtherItemsAtItsTarget() {
        // With two grenades, one throw leaves one in hand and exactly one grenade entity in the
        // level.
        AlphaMinerEntity miner = minerAgainstDummy(new ItemStack(MURDER_GRENADE.get(), 2), 15);
        assertEquals(1, count(tickUntil("snowball.throw", 300), "snowball.throw"));
        assertTrue(miner.m_21205_().m_41613_() == 1 && all(MurderGrenadeEntity.class).size() == 1);
        // Any other item, here Items.f_42416_, is thrown as a MinerThrownItemEntity carrying that
        // same item.
        minerAgainstDummy(new ItemStack(Items.f_42416_), 13);
        tickUntil("snowball.throw", 300);
        MinerThrownItemEntity thrown = all(MinerThrownItemEntity.class).get(0);
        assertEquals(Items.f_42416_, thrown.getItem().m_41720_());
        for (int i = 0; i < 30 && !thrown.m_213877_(); i++) run("tick");
        assertTrue(thrown.m_213877_());
        // 18 - 4 = 14: the thrown item hits once and is removed within 30 ticks.
        assertEquals(14.0F, this.<LivingEntity>mob(3).m_21223_(), 0.01F, "4 damage, then gone");
    }

    @Test
    void unarmedMinerLungesMeleesJumpsWallsAndPicksUpAWeapon() {
        AlphaMinerEntity miner = minerAgainstDummy(ItemStack.f_41583_, 12);
        tickUntil("miner_jump", 100);
        // The jump must cover more than 0.8 blocks in one tick.
        assertTrue(horizontalStep(miner) > 0.8, "the lunge carries it");
        List<String> lines = tickUntil("miner_melee_impact", 300);
        assertTrue(this.<LivingEntity>mob(3).m_21223_() < 18.0F);
        minerAgainstDummy(ItemStack.f_41583_, 12);
        // A stone wall 7 wide and 3 high at z 8 stands between the miner at z 5 and its target at
        // z 12.
        for (int x = -3; x <= 3; x++) for (int y = 0; y <= 2; y++) game.run("/setblock " + x + " " + y + " 8 minecraft:stone");
        lines = run("tick 40");
        // The sound line reads name, then x y z, so split index 3 is y; a y above 0.1 means the
        // jump sound played off the ground.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("sound melredor:miner_jump") && Double.parseDouble(l.split(" ")[3]) > 0.1), "wall jump");
        boot("/summon melredor:alphaminer 0 0 5", "tick");
        // The second miner's hand is emptied, so the pistol the player drops is its only weapon.
        this.<Mob>mob(2).m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        lines = run("/give melredor:murder_pistol", "look 0 0", "drop", "tick 30");
        assertEquals(MURDER_PISTOL.get(), this.<Mob>mob(2).m_21205_().m_41720_());
        // Picking the pistol up plays pistol_equip exactly once.
        assertEquals(1, count(lines, "pistol_equip"));
    }

    @Test
    void drZloAndDelicateHatSnipeInTheirFixedLooks() {
        boot("/summon melredor:dr_zlo 0 0 5", "/summon melredor:delicate_hat 300 0 5", "tick 9");
        DrZloEntity zlo = mob(2);
        DelicateHatEntity hat = mob(3);
        // Each has a fixed helmet, checked here along with one colour region each.
        assertTrue(zlo.getMinerHelmetVariant() == 1 && zlo.getCustomArmorColors()[13] == 0x480000);
        assertTrue(hat.getMinerHelmetVariant() == 3 && hat.getCustomArmorColors()[7] == 0xFF7A00);
        assertTrue(zlo.m_21205_().m_150930_(MURDER_SNIPER.get()) && hat.m_21205_().m_150930_(MURDER_SNIPER.get()));
        // Three zombie miners 40 blocks ahead, fixed in place by the call below.
        run("/summon melredor:zombie_miner 0 0 45", "/summon melredor:zombie_miner 2 0 45", "/summon melredor:zombie_miner 4 0 45");
        for (int id = 4; id <= 6; id++) this.<Mob>mob(id).m_21557_(true);
        run("tick");
        // One tick is enough for Dr Zlo to target zombie 4, the first one summoned, 40 blocks
        // away.
        assertEquals(4, zlo.m_5448_().m_19879_(), "locked at once at 40 blocks");
        List<Integer> shots = new ArrayList<>();
        // Records the loop index of each tick that has a sniper_fire, until three are found.
        for (int t = 0; t < 200 && shots.size() < 3; t++) if (count(run("tick"), "sniper_fire") > 0) shots.add(t);
        // The first and third shots must be at most 4 ticks apart.
        assertTrue(shots.size() == 3 && shots.get(2) - shots.get(0) <= 4, "1-tick cooldown: " + shots);
        assertEquals(0, zlo.m_21205_().m_41773_(), "never runs out of ammo");
    }

    @Test
    void zombieMinerChasesAndHitsPlayersButLeavesCreativeOnesAlone() {
        // In creative, the zombie plays one zombie_spawn sound and after 150 ticks has neither a
        // target nor an attack.
        List<String> lines = boot("/gamemode creative", "/summon melredor:zombie_miner 0 0 6", "tick 150");
        assertEquals(1, count(lines, "zombie_spawn"));
        assertTrue(this.<Mob>mob(2).m_5448_() == null && count(lines, "zombie_attack") == 0);
        Mob zombie = mob(2);
        run("tp " + zombie.m_20185_() + " 0 " + (zombie.m_20189_() - 10), "/gamemode survival"); // it lunges once it comes within 6 blocks
        // Waits up to 100 ticks for the jumping animation state, then measures one step of the
        // lunge.
        for (int i = 0; i < 100 && ((ZombieMinerEntity) zombie).getMurderMobAnimationState() != AnimatedMurderMob.ANIMATION_JUMPING; i++) run("tick");
        assertTrue(horizontalStep(zombie) > 0.7, "the lunge carries it farther than a walking step");
        lines = tickUntil("zombie_melee_impact", 300);
        assertEquals(1, count(lines, "zombie_attack"));
        // 20 - 5 = 15: the single hit takes 5 health from the player.
        assertEquals(15.0F, game.serverPlayer.m_21223_(), 0.01F);
    }

    private List<String> zombieAtAWall(boolean griefing) {
        // The player hits the zombie at z 9 first. Then a 3 by 2 dirt wall at z 4 is placed, with
        // a stone roof over x -1 to 1 from z 4 to z 10.
        boot("/gamerule mobGriefing " + griefing, "/summon melredor:zombie_miner 0 0 9", "tick 9", "/give melredor:murder_pistol", "face 2", "attack");
        for (int x = -1; x <= 1; x++) {
            for (int y = 0; y <= 1; y++) game.run("/setblock " + x + " " + y + " 4 minecraft:dirt");
            for (int z = 4; z <= 10; z++) game.run("/setblock " + x + " 2 " + z + " minecraft:stone");
        }
        return run("tick 55");
    }

    @Test
    void zombieMinerBreaksAWallBlockOnlyWithMobGriefing() {
        List<String> lines = zombieAtAWall(true);
        // stage=9 must appear before the dirt at 0 0 4 is destroyed, and m_60795_ must then be
        // true there.
        assertTrue(count(lines, "break-progress 0 0 4 stage=9") > 0 && lines.contains("block-destroyed 0 0 4 minecraft:dirt"), lines.toString());
        assertTrue(game.level.m_8055_(new BlockPos(0, 0, 4)).m_60795_());
        lines = zombieAtAWall(false);
        // Without mobGriefing no break progress starts, and the dirt stays.
        assertEquals(0, count(lines, "break-progress"));
        assertFalse(game.level.m_8055_(new BlockPos(0, 0, 4)).m_60795_());
    }

    @Test
    void coachLaughsAttacksAndSoundsHurtAndFall() {
        // The pistol hit plays coach_hurt; the sniper hit below, from slot 1, plays coach_fall.
        List<String> lines = boot("/summon melredor:coach 0 0 6", "/give melredor:murder_pistol", "/give melredor:murder_sniper", "face 2", "attack");
        assertEquals(1, count(lines, "coach_hurt"));
        assertEquals(1, count(run("select 1", "face 2", "attack"), "coach_fall"));
        run("/summon melredor:coach 0 0 6");
        CoachEntity coach = mob(3);
        // A new coach, id 3, is ticked until its attacking state begins; lines then holds only the
        // last tick's log.
        for (int i = 0; i < 200 && coach.getMurderMobAnimationState() != AnimatedMurderMob.ANIMATION_ATTACKING; i++) lines = run("tick");
        assertTrue(count(lines, "coach_laughter") > 0 && game.serverPlayer.m_21223_() < 20.0F, lines.toString());
        run("tick 15");
        // Fifteen more ticks return it to the normal state; the message counts 16 by including the
        // tick on which the loop stopped.
        assertEquals(AnimatedMurderMob.ANIMATION_NORMAL, coach.getMurderMobAnimationState(), "16 ticks");
    }

    @Test
    void portalSendsOutItsMinersThenCloses() {
        // For 27 ticks after /mmportal no miner comes out; the next tick plays portal_enter and
        // one miner appears.
        List<String> lines = boot("/mmportal miners", "tick 27");
        assertTrue(lines.contains("chat Spawned a miner portal."));
        // The portal sits at 0.5 3 7.5, which is 7 ahead and 3 up from the player at 0.5 0 0.5.
        assertTrue(all(MurderPortalEntity.class).get(0).m_20182_().m_82557_(new Vec3(0.5, 3, 7.5)) < 1e-6, "7 ahead, 3 up");
        assertTrue(all(AlphaMinerEntity.class).isEmpty());
        assertTrue(count(run("tick"), "portal_enter") == 1 && all(AlphaMinerEntity.class).size() == 1);
        assertEquals(1, count(run("tp 0.5 5.5 7.5", "tick"), "portal_enter 0.50 5.50 7.50"), "the player inside hears it");
        // After /deop the player is no longer an operator, the zombie portal is not made, and only
        // one portal exists.
        assertFalse(run("/deop Player", "/mmportal zombies").contains("chat Spawned a zombie portal."), "operators only");
        assertEquals(1, all(MurderPortalEntity.class).size());
    }

    @Test
    void portalStopsAfterItsSpawnCountAndIsGoneAtTick210() {
        // After 171 ticks, between 7 and 14 zombies have come out. 38 more ticks add none, and the
        // next tick, 210, removes the portal.
        boot("/mmportal zombies", "tick 171");
        int zombies = all(ZombieMinerEntity.class).size();
        assertTrue(zombies >= 7 && zombies <= 14, "" + zombies);
        run("tick 38");
        assertEquals(zombies, all(ZombieMinerEntity.class).size());
        MurderPortalEntity portal = all(MurderPortalEntity.class).get(0);
        run("tick");
        assertTrue(portal.m_213877_());
    }

    @Test
    void encounterSpawnerOpensAPortalNearThePlayerAfter1200To2400Ticks() {
        boot("tick 1199");
        assertTrue(all(MurderPortalEntity.class).isEmpty());
        // The loop allows up to 1201 more ticks, so the portal must appear by tick 2400.
        for (int i = 0; i < 1201 && all(MurderPortalEntity.class).isEmpty(); i++) run("tick");
        MurderPortalEntity portal = all(MurderPortalEntity.class).get(0);
        double distance = Math.hypot(portal.m_20185_() - 0.5, portal.m_20189_() - 0.5);
        // The portal must be 4.5 to 9.5 blocks horizontally from the player at 0.5 0.5, and 3 to 6
        // blocks high.
        assertTrue(distance > 4.5 && distance < 9.5 && portal.m_20186_() >= 3 && portal.m_20186_() <= 6, portal.toString());
    }

    @Test
    void alphaMinerNeverTargetsPlayersAndItsShieldTakesDamageFirstThenRegrows() {
        boot("/summon melredor:alphaminer 0 0 5", "tick 10", "/give melredor:murder_pistol", "face 2", "attack");
        AlphaMinerEntity miner = mob(2);
        // After the first hit the shield reads 13 and health is still 24.
        assertTrue(miner.getShield() == 13.0F && miner.m_21223_() == 24.0F);
        List<String> lines = run("tick 11", "face 2", "attack", "tick 11", "face 2", "attack");
        // Two more hits, 11 ticks apart, empty the shield and take 1 from health, with one
        // shield_break, 38 shield squares and one blood square.
        assertTrue(miner.getShield() == 0.0F && miner.m_21223_() == 23.0F);
        for (String shown : List.of("shield_break", "shield_square x38", "blood_square")) assertEquals(1, count(lines, shown), shown);
        run("tick 100");
        // 100 ticks later the miner has no target, even though the player hit it, and the shield
        // is still 0.
        assertTrue(miner.m_5448_() == null && miner.getShield() == 0.0F, "no player target; regrowth after 100 ticks");
        run("tick 14");
        // Fourteen ticks after that, the shield is at 3.5 and health is back at 24.
        assertTrue(miner.getShield() == 3.5F && miner.m_21223_() == 24.0F, "shield and health regrow");
    }

    private Entity reload(Entity old) {
        run("reload " + old.m_19879_());
        // The reloaded copy is taken to be the last entity in the level's list.
        return game.level.entityList().get(game.level.entityList().size() - 1);
    }

    @Test
    void anEntitySavedWithReloadKeepsItsSavedFields() {
        boot("/summon melredor:alphaminer 0 0 5", "tick 10", "/give melredor:murder_pistol", "face 2", "attack");
        AlphaMinerEntity miner = mob(2);
        // Distinct values per region make any region that is swapped or lost on reload fail the
        // array check.
        int[] colors = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 0x123456};
        miner.setMinerAppearance(6, colors);
        AlphaMinerEntity fresh = (AlphaMinerEntity) reload(miner);
        assertTrue(fresh.getShield() == 13.0F && fresh.getMinerHelmetVariant() == 6 && fresh.m_21205_().m_41720_() == miner.m_21205_().m_41720_());
        assertArrayEquals(colors, fresh.getCustomArmorColors());
        boot("/mmportal zombies", "tick 40");
        MurderPortalEntity portal = all(MurderPortalEntity.class).get(0);
        CompoundTag before = portal.saveWithoutId(new CompoundTag()), after = reload(portal).saveWithoutId(new CompoundTag());
        // Compares three int fields of the saved portal with those of its reloaded copy.
        for (String key : List.of("EncounterType", "RemainingSpawns", "PortalColor")) assertEquals(before.m_128451_(key), after.m_128451_(key), key);
        boot("/give melredor:murder_grenade", "look 0 0", "use", "release", "tick 10");
        Entity grenade = reload(all(MurderGrenadeEntity.class).get(0));
        run("tick 49");
        // The grenade is reloaded 10 ticks after release and keeps its fuse: it has not exploded
        // 49 ticks later and explodes on the 50th.
        assertFalse(grenade.m_213877_());
        assertEquals(1, count(run("tick"), "grenade_explosion"));
        boot("/summon melredor:coach 0.5 0 20.5");
        Mob coach = mob(2);
        coach.m_21557_(true);
        run("tick", "/give melredor:murder_rocket_launcher", "face 2", "use", "tick 15", "attack", "release");
        Entity rocket = reload(all(CoachRocketEntity.class).get(0));
        for (int i = 0; i < 60 && !rocket.m_213877_(); i++) run("tick");
        assertTrue(rocket.m_213877_());
        // m_82557_ between the rocket and the coach is under 9, so the reloaded rocket flew on to
        // its saved target.
        assertTrue(rocket.m_20182_().m_82557_(coach.m_20182_()) < 9.0, "it flew on to its saved target");
    }
}
