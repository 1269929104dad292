/*
 * Hovering portal entity that, once given an encounter, launches hostile mobs out of its face at
 * fixed intervals and removes itself after a set lifetime, with all of this done on the server.
 * configureEncounter must be called before the portal is added to the level. Until then
 * encounterType is 0, and the portal neither spawns mobs nor expires. Each tick the server counts
 * down per-player entry cooldowns and plays an entry sound for players who pass through the oval
 * opening. Encounter type, remaining spawns and the synced color are written to saved data and
 * read back from it.
 */
package org.melredor.melredor.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.melredor.melredor.Murder_minecraft;

public class MurderPortalEntity extends Entity {
    /**
     * Synced color. It defaults to 0xFF5A12 and is masked to 24 bits when read through
     * getPortalColor or loaded from a tag.
     */
    private static final EntityDataAccessor<Integer> PORTAL_COLOR = SynchedEntityData.m_135353_(MurderPortalEntity.class, EntityDataSerializers.f_135028_);

    public static final int ENCOUNTER_MINERS = 1;
    public static final int ENCOUNTER_ZOMBIES = 2;

    private static final int OPENING_TICKS = 28;
    private static final int SPAWN_INTERVAL = 11;
    private static final int LIFETIME_TICKS = 210;
    /**
     * Rolls are out of 10000: 0–34 gives DR_ZLO (0.35%), 35–109 gives DELICATE_HAT (0.75%), and
     * the rest give ALPHA_MINER.
     */
    private static final int DR_ZLO_CHANCE_PER_TEN_THOUSAND = 35;
    private static final int DELICATE_HAT_CHANCE_PER_TEN_THOUSAND = 75;

    /**
     * Ticks left before each player can trigger the entry sound again; an entry is dropped once it
     * reaches zero.
     */
    private final Map<UUID, Integer> entryCooldowns = new HashMap<>();
    private int encounterType;
    private int remainingSpawns;

    public MurderPortalEntity(EntityType<? extends MurderPortalEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Motion is cleared on every tick, so the portal stays where it was placed.
        this.m_20334_(0.0, 0.0, 0.0);
        // Clients only run the base update; spawning, expiry and entry checks happen on the server
        // only.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // Spawns fall on ticks 28, 39, 50 and so on (28 + 11k). Within the 210-tick lifetime the
        // last possible one is tick 204, which allows 17 spawns, so the spawner's counts of 4–14
        // run out first.
        if (encounterType != 0 && remainingSpawns > 0 && this.f_19797_ >= OPENING_TICKS && (this.f_19797_ - OPENING_TICKS) % SPAWN_INTERVAL == 0) {
            this.spawnEncounterMob();
            // The count drops even when spawnEncounterMob created nothing.
            remainingSpawns--;
        }

        if (encounterType != 0 && this.f_19797_ >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        // Because the countdown runs before the scan, a player still inside hears the sound again
        // 40 ticks after the last one.
        entryCooldowns.replaceAll((id, ticks) -> ticks - 1);
        entryCooldowns.values().removeIf(ticks -> ticks <= 0);

        // Player offsets are rotated into the portal's frame. With yaw 0, acrossPortal is the X
        // offset and alongPortal is the Z offset, which matches the outward direction used when
        // spawning.
        double yaw = Math.toRadians(this.m_146908_());
        double sinYaw = Math.sin(yaw);
        double cosYaw = Math.cos(yaw);
        for (ServerPlayer player : this.m_9236_().m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(0.75))) {
            double horizontalX = player.m_20185_() - this.m_20185_();
            double horizontalZ = player.m_20189_() - this.m_20189_();
            double acrossPortal = horizontalX * cosYaw + horizontalZ * sinYaw;
            double alongPortal = -horizontalX * sinYaw + horizontalZ * cosYaw;
            double height = player.m_20188_() - (this.m_20186_() + 4.0);
            // Oval with half-width 2.15 and half-height 4, centred 4 blocks above the portal. For
            // example, across 1.0 and height 2 gives 1/4.6225 + 4/16 ≈ 0.47, which is inside.
            boolean insideDisc = (acrossPortal * acrossPortal) / (2.15 * 2.15) + (height * height) / 16.0 < 1.0;
            // The opening is 1.3 thick along its normal, and the cooldown stops the sound from
            // repeating on every tick.
            if (insideDisc && Math.abs(alongPortal) < 0.65 && !entryCooldowns.containsKey(player.m_20148_())) {
                this.m_9236_().m_5594_(null, player.m_20183_(), Murder_minecraft.PORTAL_ENTER_SOUND.get(), SoundSource.PLAYERS, 1.0F, 0.9F + this.f_19796_.m_188501_() * 0.2F);
                entryCooldowns.put(player.m_20148_(), 40);
            }
        }
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(PORTAL_COLOR, 0xFF5A12);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys read as 0, which leaves an unconfigured portal that never spawns or
        // expires.
        encounterType = tag.m_128451_("EncounterType");
        remainingSpawns = tag.m_128451_("RemainingSpawns");
        // Without a stored color, the default set in m_8097_ stays.
        if (tag.m_128441_("PortalColor")) {
            this.f_19804_.m_135381_(PORTAL_COLOR, tag.m_128451_("PortalColor") & 0xFFFFFF);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("EncounterType", encounterType);
        tag.m_128405_("RemainingSpawns", remainingSpawns);
        tag.m_128405_("PortalColor", this.getPortalColor());
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawning packet so the client can create this custom entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Any type other than ENCOUNTER_ZOMBIES becomes miners, and counts below 1 are raised to 1, so
     * a configured portal has at least one spawn queued.
     */
    public void configureEncounter(int encounterType, int spawnCount) {
        this.encounterType = encounterType == ENCOUNTER_ZOMBIES ? ENCOUNTER_ZOMBIES : ENCOUNTER_MINERS;
        this.remainingSpawns = Math.max(1, spawnCount);
        // Random color: the first argument is a random 0–1 value, the second is 0.72–0.96 and the
        // third is 0.82–1.0.
        this.f_19804_.m_135381_(PORTAL_COLOR, Mth.m_14169_(this.f_19796_.m_188501_(), 0.72F + this.f_19796_.m_188501_() * 0.24F, 0.82F + this.f_19796_.m_188501_() * 0.18F));
    }

    public int getPortalColor() {
        return this.f_19804_.m_135370_(PORTAL_COLOR) & 0xFFFFFF;
    }

    private void spawnEncounterMob() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        Mob mob;
        if (encounterType == ENCOUNTER_ZOMBIES) {
            mob = Murder_minecraft.ZOMBIE_MINER.get().m_20615_(serverLevel);
        } else {
            int specialRoll = this.f_19796_.m_188503_(10000);
            if (specialRoll < DR_ZLO_CHANCE_PER_TEN_THOUSAND) {
                mob = Murder_minecraft.DR_ZLO.get().m_20615_(serverLevel);
            } else if (specialRoll < DR_ZLO_CHANCE_PER_TEN_THOUSAND + DELICATE_HAT_CHANCE_PER_TEN_THOUSAND) {
                mob = Murder_minecraft.DELICATE_HAT.get().m_20615_(serverLevel);
            } else {
                mob = Murder_minecraft.ALPHA_MINER.get().m_20615_(serverLevel);
            }
        }
        if (mob == null) return;

        double yawRadians = Math.toRadians(this.m_146908_());
        // Outward is the portal's facing on the ground plane. Side is perpendicular to it, scaled
        // to a random offset between -0.75 and 0.75.
        Vec3 outward = new Vec3(-Math.sin(yawRadians), 0.0, Math.cos(yawRadians));
        Vec3 side = new Vec3(outward.f_82481_, 0.0, -outward.f_82479_).m_82490_((this.f_19796_.m_188500_() - 0.5) * 1.5);
        // Spawn point is 0.45–2.25 above the portal origin and 0.55 out of its face, plus the side
        // offset.
        Vec3 spawn = this.m_20182_().m_82520_(0.0, 0.45 + this.f_19796_.m_188500_() * 1.8, 0.0).m_82549_(outward.m_82490_(0.55)).m_82549_(side);
        mob.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, this.m_146908_(), 0.0F);
        mob.f_19797_ = 10;
        // Launch velocity is 0.48–0.80 outward, 0.12 of the side offset sideways and 0.58–0.86
        // upward, so mobs arc out of the portal.
        mob.m_20256_(outward.m_82490_(0.48 + this.f_19796_.m_188500_() * 0.32).m_82549_(side.m_82490_(0.12)).m_82520_(0.0, 0.58 + this.f_19796_.m_188500_() * 0.28, 0.0));
        mob.f_19812_ = true;
        // Only AlphaMinerEntity instances are given a weapon here.
        if (mob instanceof AlphaMinerEntity miner) miner.equipRandomWeapon();
        serverLevel.m_7967_(mob);
        serverLevel.m_5594_(null, this.m_20183_(), Murder_minecraft.PORTAL_ENTER_SOUND.get(), SoundSource.HOSTILE, 0.8F, 0.92F + this.f_19796_.m_188501_() * 0.16F);
    }

}
