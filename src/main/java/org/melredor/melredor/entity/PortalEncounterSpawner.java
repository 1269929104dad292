/*
 * Opens portal encounters on the server, either by the mmportal command or automatically near a
 * random player in each level on a randomized per-level countdown. Level tick events run down the
 * countdown held in COOLDOWNS. When it reaches zero, spawnNear picks a point 6–8 blocks from the
 * player, and spawnAutomaticPortal places a configured MurderPortalEntity above the ground there,
 * sometimes adding a second miner portal. The command path instead places the portal in front of
 * the command source. Both paths use the same spawn counts: 4–8 for miners and 7–14 for zombies.
 */
package org.melredor.melredor.entity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.melredor.melredor.Murder_minecraft;

@Mod.EventBusSubscriber(modid = "melredor", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PortalEncounterSpawner {
    /**
     * Countdowns in ticks, one per level. Weak keys let unloaded levels drop out of the map.
     */
    private static final Map<ServerLevel, Integer> COOLDOWNS = new WeakHashMap<>();
    private static final float ZOMBIE_PORTAL_MINER_REINFORCEMENT_CHANCE = 0.20F;

    private PortalEncounterSpawner() { }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Acts once per tick, in the end phase, and only on server levels.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // With no players in the level, the countdown pauses instead of running down.
        if (level.m_6907_().isEmpty()) return;
        // The first countdown is 1200–2399 ticks.
        int cooldown = COOLDOWNS.computeIfAbsent(level, ignored -> 1200 + level.f_46441_.m_188503_(1200));
        if (cooldown > 0) { COOLDOWNS.put(level, cooldown - 1); return; }
        ServerPlayer player = level.m_6907_().get(level.f_46441_.m_188503_(level.m_6907_().size()));
        spawnNear(level, player);
        // Later countdowns are 2400–4799 ticks and restart even when no portal could be placed.
        COOLDOWNS.put(level, 2400 + level.f_46441_.m_188503_(2400));
    }

    private static void spawnNear(ServerLevel level, ServerPlayer player) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        double distance = 6.0 + level.f_46441_.m_188500_() * 2.0;
        // Floored to block coordinates on a random ring 6–8 blocks from the player.
        int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
        int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
        // Either type has an equal chance.
        int primaryType = level.f_46441_.m_188499_() ? MurderPortalEntity.ENCOUNTER_MINERS : MurderPortalEntity.ENCOUNTER_ZOMBIES;
        int primarySpawns = primaryType == MurderPortalEntity.ENCOUNTER_MINERS ? 4 + level.f_46441_.m_188503_(5) : 7 + level.f_46441_.m_188503_(8);
        // If the primary portal cannot be placed, the reinforcement is skipped as well.
        if (!spawnAutomaticPortal(level, x, z, primaryType, primarySpawns)) return;

        // A zombie portal sometimes brings a miner portal nearby.
        if (primaryType == MurderPortalEntity.ENCOUNTER_ZOMBIES && level.f_46441_.m_188501_() < ZOMBIE_PORTAL_MINER_REINFORCEMENT_CHANCE) {
            double reinforcementAngle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // The reinforcement sits 5–8 blocks from the primary column, and its own placement
            // check can still reject it.
            double reinforcementDistance = 5.0 + level.f_46441_.m_188500_() * 3.0;
            int reinforcementX = Mth.m_14107_(x + Math.cos(reinforcementAngle) * reinforcementDistance);
            int reinforcementZ = Mth.m_14107_(z + Math.sin(reinforcementAngle) * reinforcementDistance);
            spawnAutomaticPortal(level, reinforcementX, reinforcementZ, MurderPortalEntity.ENCOUNTER_MINERS, 4 + level.f_46441_.m_188503_(5));
        }
    }

    private static boolean spawnAutomaticPortal(ServerLevel level, int x, int z, int encounterType, int spawnCount) {
        // Surface height ignoring leaves. The block there and the one above it must be air,
        // otherwise no portal is placed.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos position = new BlockPos(x, y, z);
        if (!level.m_8055_(position).m_60795_() || !level.m_8055_(position.m_7494_()).m_60795_()) return false;
        MurderPortalEntity portal = Murder_minecraft.MURDER_PORTAL.get().m_20615_(level);
        if (portal == null) return false;
        // The portal hovers 3–6 blocks above the surface, centred on the block, with a random yaw.
        int skyOffset = 3 + level.f_46441_.m_188503_(4);
        portal.m_7678_(x + 0.5, y + skyOffset, z + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        portal.configureEncounter(encounterType, spawnCount);
        level.m_7967_(portal);
        return true;
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Registers /mmportal miners and /mmportal zombies, which require permission level 2.
        event.getDispatcher().register(Commands.m_82127_("mmportal").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("miners").executes(context -> spawnManual(context.getSource(), MurderPortalEntity.ENCOUNTER_MINERS)))
                .then(Commands.m_82127_("zombies").executes(context -> spawnManual(context.getSource(), MurderPortalEntity.ENCOUNTER_ZOMBIES))));
    }

    private static int spawnManual(CommandSourceStack source, int encounterType) {
        ServerLevel level = source.m_81372_();
        Vec3 origin = source.m_81371_();
        // Horizontal facing of the source entity, normalized. It falls back to +Z when there is no
        // entity or when the entity looks almost straight up or down, because the flattened vector
        // is then too short.
        Vec3 forward = source.m_81373_() == null ? new Vec3(0.0, 0.0, 1.0) : source.m_81373_().m_20154_().m_82542_(1.0, 0.0, 1.0).m_82541_();
        if (forward.m_82556_() < 0.01) forward = new Vec3(0.0, 0.0, 1.0);
        // The portal goes 7 blocks ahead of the source position and 3 blocks up.
        Vec3 position = origin.m_82549_(forward.m_82490_(7.0)).m_82520_(0.0, 3.0, 0.0);
        MurderPortalEntity portal = Murder_minecraft.MURDER_PORTAL.get().m_20615_(level);
        if (portal == null) return 0;
        int spawnCount = encounterType == MurderPortalEntity.ENCOUNTER_MINERS ? 4 + level.f_46441_.m_188503_(5) : 7 + level.f_46441_.m_188503_(8);
        // The portal takes the source entity's yaw, or 0 without an entity, so its outward
        // direction matches the source's horizontal facing.
        float yaw = source.m_81373_() == null ? 0.0F : source.m_81373_().m_146908_();
        portal.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, 0.0F);
        portal.configureEncounter(encounterType, spawnCount);
        level.m_7967_(portal);
        // Feedback goes only to the command source, since false skips broadcasting it. Returning 1
        // reports success, while the earlier return of 0 reports failure.
        source.m_288197_(() -> Component.m_237113_(encounterType == MurderPortalEntity.ENCOUNTER_MINERS ? "Spawned a miner portal." : "Spawned a zombie portal."), false);
        return 1;
    }
}
