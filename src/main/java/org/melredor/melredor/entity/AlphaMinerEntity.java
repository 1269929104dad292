/*
 * Runs a mob that fights only the entities isValidMurderTarget accepts, and never a Player, using
 * a rechargeable energy shield, guns, thrown items and jump-based movement. Each call of m_8119_,
 * unless the level's f_46443_ flag is set, runs a fixed sequence: a short materialize phase, a
 * check on any customization session, countdown of the tick counters, shield and health
 * regeneration, item pickup, optional target locking, then movement and attack attempts. It ends
 * by publishing one animation code through the synced data store f_19804_. Incoming damage in
 * m_6469_ drains the shield before anything reaches the superclass. Appearance lives as a
 * CompoundTag in synced data and is normalised both when set and when loaded. Protected hooks near
 * the end let subclasses change speed, aim, ammo and target locking.
 */
package org.melredor.melredor.entity;

import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.melredor.melredor.Murder_minecraft;
import org.melredor.melredor.item.MurderPistolItem;
import org.melredor.melredor.item.MurderRocketLauncherItem;
import org.melredor.melredor.item.MurderShotgunItem;
import org.melredor.melredor.item.MurderSniperItem;

public class AlphaMinerEntity extends PathfinderMob implements AnimatedMurderMob {

    /**
     * Key on the weapon stack's own tag that counts refills left; a stack without the key is
     * treated as having DEFAULT_MINER_RELOADS (3) left.
     */
    private static final String MINER_RELOADS_TAG = "MinerReloadsLeft";
    private static final int DEFAULT_MINER_RELOADS = 3;
    /**
     * Compared against f_19797_ in m_8119_: while MATERIALIZING is set and f_19797_ is at most 8,
     * the mob is held frozen with no target.
     */
    public static final int MATERIALIZE_TICKS = 8;

    /**
     * Animation codes written to ANIMATION_STATE and read back through
     * getAlphaMinerAnimationState; renumbering them changes what every reader of that synced value
     * sees.
     */
    public static final int ANIMATION_NORMAL = 0;
    public static final int ANIMATION_CROUCHING = 1;
    public static final int ANIMATION_STANDING_FROM_CROUCH = 2;
    public static final int ANIMATION_ATTACKING = 3;
    public static final int ANIMATION_JUMPING = 4;
    public static final int ANIMATION_PISTOL_SHOOTING = 5;
    public static final int ANIMATION_THROWING = 6;
    public static final int ANIMATION_RELOADING = 7;

    /**
     * Synced values registered against this class; m_8097_ must define each one with a default
     * before any get or set runs.
     */
    private static final EntityDataAccessor<Integer> ANIMATION_STATE =
            SynchedEntityData.m_135353_(AlphaMinerEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Float> SHIELD =
            SynchedEntityData.m_135353_(AlphaMinerEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<CompoundTag> APPEARANCE =
            SynchedEntityData.m_135353_(AlphaMinerEntity.class, EntityDataSerializers.f_135042_);

    private static final EntityDataAccessor<Boolean> MATERIALIZING =
            SynchedEntityData.m_135353_(AlphaMinerEntity.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Boolean> SHIELD_FLASHING =
            SynchedEntityData.m_135353_(AlphaMinerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * The appearance colour array always has 14 slots (0 to 13), and slot 13, the last one,
     * doubles as the shield particle colour; helmet indices are reduced modulo 15.
     */
    public static final int ARMOR_COLOR_COUNT = 14;
    public static final int SHIELD_COLOR_INDEX = 13;
    public static final int HELMET_VARIANT_COUNT = 15;

    /**
     * Shield arithmetic: any processed hit restarts a 100-count delay, then the shield gains 0.25
     * per count. An empty shield therefore refills to 20 in 80 counts once the delay has ended.
     */
    private static final float MAX_SHIELD = 20.0F;
    private static final int SHIELD_REGEN_DELAY_TICKS = 100;
    private static final float SHIELD_REGEN_PER_TICK = 0.25F;
    private static final float HEALTH_REGEN_PER_TICK = 0.08F;

    /**
     * Navigation speed factors chosen by distance in chaseSpeed; the three force values are
     * velocity added or set directly by strafe, lunge and wall jump.
     */
    private static final double STALK_SPEED = 0.90D;
    private static final double CHASE_SPEED = 1.18D;
    private static final double SPRINT_SPEED = 1.38D;
    private static final double STRAFE_FORCE = 0.045D;
    private static final double LUNGE_FORCE = 0.92D;
    private static final double WALL_JUMP_FORCE = 0.34D;
    private static final double JUMP_UP_FORCE = 0.45D;
    /**
     * Squared block distances: lunge 7 to 105 (about 2.65 to 10.25 blocks), gun 2.25 to 625 (1.5
     * to 25), hold position within 64 (8), back off within 12.25 (3.5).
     */
    private static final double LUNGE_MIN_DISTANCE_SQR = 7.0D;
    private static final double LUNGE_MAX_DISTANCE_SQR = 105.0D;
    private static final double PISTOL_MIN_DISTANCE_SQR = 2.25D;
    private static final double PISTOL_MAX_DISTANCE_SQR = 625.0D;
    private static final double PISTOL_HOLD_DISTANCE_SQR = 64.0D;
    private static final double PISTOL_RETREAT_DISTANCE_SQR = 12.25D;

    /**
     * Countdown counters: most are lowered in tickMovementTimers; attack, crouch and stand
     * counters are lowered in m_8119_, shield counters in tickShield and tickShieldFlash. None
     * goes below zero.
     */
    private int crouchTicks;
    private int standTransitionTicks;
    private int attackAnimationTicks;
    private int lungeTicks;
    private int lungeCooldownTicks;
    private int jumpCooldownTicks;
    private int wallJumpCooldownTicks;
    private int contactDamageCooldownTicks;
    private int strafeTicks;
    /**
     * Sign of the sideways strafe, either 1 or -1, re-rolled each time strafeTicks runs out.
     */
    private int strafeDirection = 1;
    /**
     * Counts consecutive updates in which the mob moved less than 0.05 blocks horizontally while
     * its target was over 3 blocks away; 10 or more allows a traversal jump.
     */
    private int lowMovementTicks;
    private int shieldRegenDelayTicks;
    private int shieldFlashTicks;
    private int pistolShootCooldownTicks;
    private int pistolShootAnimationTicks;
    private int throwCooldownTicks;
    private int throwAnimationTicks;
    private int reloadAnimationTicks;
    /**
     * Non-null while a customization session is open; noAiBeforeCustomization holds the m_21525_
     * value captured when the session opened, and it is restored when the session closes.
     */
    private UUID customizingPlayer;
    private boolean noAiBeforeCustomization;
    /**
     * Saved to NBT so that a reloaded mob does not roll another starting weapon.
     */
    private boolean initialWeaponAssigned;
    /**
     * Position from the previous update, used by updateLowMovementCounter to measure how far the
     * mob moved since then.
     */
    private Vec3 lastServerPosition = Vec3.f_82478_;
    /**
     * Read only when usesImmediateTargetLock returns true; cleared once the locked entity stops
     * qualifying or leaves range.
     */
    private UUID immediateTargetUuid;

    public AlphaMinerEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.m_21553_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.24D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22282_, 0.55D);
    }

    /**
     * Fills f_21345_ with float, melee, crouch, stroll and look goals, and f_21346_ with two
     * targeting goals. The nearest-target goal filters candidates through isValidMurderTarget, so
     * goal targeting and the movement code use the same target rule.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new AlphaMinerMeleeAttackGoal(this));
        this.f_21345_.m_25352_(4, new AlphaMinerCrouchGoal(this));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.15D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6.0F));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false,
                this::isValidMurderTarget));
    }

    /**
     * MATERIALIZING defaults to true so a fresh spawn plays the materialize phase; m_7378_ turns
     * it off for mobs loaded from NBT. The shield starts full and the appearance empty, which
     * means non-custom.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ANIMATION_STATE, ANIMATION_NORMAL);
        this.f_19804_.m_135372_(SHIELD, MAX_SHIELD);
        this.f_19804_.m_135372_(APPEARANCE, new CompoundTag());
        this.f_19804_.m_135372_(MATERIALIZING, true);
        this.f_19804_.m_135372_(SHIELD_FLASHING, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // All AI state below is kept only on the side where this flag is false.
        if (this.m_9236_().f_46443_) {
            return;
        }

        // Drops a Player target on every call, so the no-player rule holds even if some goal
        // assigns one.
        if (this.m_5448_() instanceof Player) {
            m_6710_(null);
        }

        // One-time weapon roll; equipRandomWeapon itself does nothing if the main hand already
        // holds an item.
        if (!initialWeaponAssigned) {
            initialWeaponAssigned = true;
            equipRandomWeapon();
        }

        // During the materialize window navigation stops, the target and velocity are cleared, and
        // everything else this call is skipped.
        if (isMaterializing() && this.f_19797_ <= MATERIALIZE_TICKS) {
            this.m_21573_().m_26573_();
            m_6710_(null);
            this.m_20256_(Vec3.f_82478_);
            this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_NORMAL);
            return;
        }
        // Reached on the first call after the window ends: the flag is cleared here, so the spawn
        // sound plays once. A mob loaded from NBT has the flag false and never plays it.
        if (isMaterializing()) {
            this.m_5496_(Murder_minecraft.SPAWN_BEAM_SOUND.get(), 1.25F, 0.95F + this.m_217043_().m_188501_() * 0.1F);
            this.f_19804_.m_135381_(MATERIALIZING, false);
        }

        // Order matters: the session check runs before movement so a closed session frees the mob
        // this same call; timers run before the try methods so a cooldown reaching zero allows an
        // action now; the target lock runs before movement so movement sees the locked target.
        validateCustomizationSession();
        tickMovementTimers();
        tickShield();
        tickShieldFlash();
        tryPickupCombatItem();
        updateImmediateTargetLock();
        updateMurderMinerMovement();

        if (attackAnimationTicks > 0) {
            attackAnimationTicks--;
        }
        // While crouchTicks lasts the crouch flag is held on. When it runs out with m_6144_ still
        // true, the flag is cleared and a stand transition starts at 6; the decrement just below
        // turns that into 5 calls showing ANIMATION_STANDING_FROM_CROUCH.
        if (crouchTicks > 0) {
            crouchTicks--;
            this.m_20260_(true);
        } else if (this.m_6144_()) {
            this.m_20260_(false);
            standTransitionTicks = 6;
        }
        if (standTransitionTicks > 0) {
            standTransitionTicks--;
        }
        // This final write replaces any code set earlier in the call, such as ANIMATION_THROWING,
        // so each action also sets a counter that keeps currentAnimationState returning that code.
        this.f_19804_.m_135381_(ANIMATION_STATE, currentAnimationState());
    }

    /**
     * Both sounds are called through m_5496_, the impact sound only when the superclass reports a
     * hit. The 8-count contact cooldown keeps tryLungeContactDamage, which calls this method
     * directly, from striking again right away.
     */
    @Override
    public boolean m_7327_(Entity target) {
        boolean hurt = super.m_7327_(target);
        this.m_5496_(Murder_minecraft.MINER_MELEE_SOUND.get(), 0.9F, 0.9F + this.m_217043_().m_188501_() * 0.2F);
        if (hurt) {
            this.m_5496_(Murder_minecraft.MINER_MELEE_IMPACT_SOUND.get(), 0.85F, 0.94F + this.m_217043_().m_188501_() * 0.12F);
        }
        attackAnimationTicks = 15;
        contactDamageCooldownTicks = 8;
        this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_ATTACKING);
        this.m_21011_(InteractionHand.MAIN_HAND, true);
        return hurt;
    }

    /**
     * No sound event is returned, whatever the damage source.
     */
    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    /**
     * Server-side hits with a positive amount that m_6673_ does not reject go through the shield
     * first. Example: shield 20 and a hit of 6 leave a shield of 14, start the flash and return
     * true without reaching the superclass. Shield 20 and a hit of 25 break the shield, and the
     * remaining 5 reach the superclass along with blood particles.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || amount <= 0.0F || this.m_6673_(source)) {
            return super.m_6469_(source, amount);
        }

        rememberAttacker(source);
        // Any processed hit restarts the regen delay, even one that lands with the shield already
        // at zero.
        shieldRegenDelayTicks = SHIELD_REGEN_DELAY_TICKS;

        float shield = getShield();
        if (shield > 0.0F) {
            float absorbed = Math.min(shield, amount);
            float remainingShield = shield - absorbed;
            this.f_19804_.m_135381_(SHIELD, remainingShield);
            if (remainingShield <= 0.0F) {
                // Breaking clears the flash at once so a broken shield is not drawn as flashing;
                // the larger particle burst marks the break.
                shieldFlashTicks = 0;
                this.f_19804_.m_135381_(SHIELD_FLASHING, false);
                spawnShieldHitParticles(38);
                this.m_5496_(Murder_minecraft.SHIELD_BREAK_SOUND.get(), 1.2F,
                        0.95F + this.f_19796_.m_188501_() * 0.1F);
            } else {
                startShieldFlash();
            }
            amount -= absorbed;
            // A hit fully absorbed counts as a success here, and health is left untouched.
            if (amount <= 0.0F) {
                return true;
            }
        }

        spawnBloodParticles();
        return super.m_6469_(source, amount);
    }

    /**
     * Only a living, alive attacker that is neither this mob nor a Player is remembered. It
     * becomes the current target through m_6710_ after m_6703_ is called.
     */
    private void rememberAttacker(DamageSource source) {
        if (!(source.m_7639_() instanceof LivingEntity attacker) || attacker == this || !attacker.m_6084_() || attacker instanceof Player) {
            return;
        }
        m_6703_(attacker);
        m_6710_(attacker);
    }

    /**
     * Players are refused before the superclass check is consulted.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return !(target instanceof Player) && super.m_6779_(target);
    }

    public float getShield() {
        return this.f_19804_.m_135370_(SHIELD);
    }

    public float getMaxShield() {
        return MAX_SHIELD;
    }

    /**
     * While the delay counts down, neither shield nor health regenerates; afterwards both grow on
     * each call unless m_21224_() is true. Health gains 0.08 through m_5634_ while it is below
     * m_21233_.
     */
    private void tickShield() {
        if (shieldRegenDelayTicks > 0) {
            shieldRegenDelayTicks--;
            return;
        }
        float shield = getShield();
        if (this.m_21224_()) {
            return;
        }
        if (shield < MAX_SHIELD) {
            float regenerated = Math.min(MAX_SHIELD, shield + SHIELD_REGEN_PER_TICK);
            this.f_19804_.m_135381_(SHIELD, regenerated);
        }
        if (this.m_21223_() < this.m_21233_()) {
            this.m_5634_(HEALTH_REGEN_PER_TICK);
        }
    }

    /**
     * Particles are sent only when the level is a ServerLevel; their spread scales with the mob's
     * width and height.
     */
    private void spawnShieldHitParticles(int count) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(Murder_minecraft.SHIELD_SQUARE_PARTICLE.get(),
                    this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.55D, this.m_20189_(),
                    count,
                    this.m_20205_() * 0.55D, this.m_20206_() * 0.42D, this.m_20205_() * 0.55D,
                    0.08D);
        }
    }

    public boolean isShieldFlashing() {
        return this.f_19804_.m_135370_(SHIELD_FLASHING);
    }

    /**
     * Each absorbing hit restarts a 6-count flash, so repeated hits keep SHIELD_FLASHING on until
     * 6 calls pass without one.
     */
    private void startShieldFlash() {
        shieldFlashTicks = 6;
        this.f_19804_.m_135381_(SHIELD_FLASHING, true);
    }

    private void tickShieldFlash() {
        if (shieldFlashTicks <= 0) {
            return;
        }
        shieldFlashTicks--;
        if (shieldFlashTicks == 0) {
            this.f_19804_.m_135381_(SHIELD_FLASHING, false);
        }
    }

    private void spawnBloodParticles() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(Murder_minecraft.BLOOD_SQUARE_PARTICLE.get(),
                    this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.6D, this.m_20189_(),
                    10,
                    this.m_20205_() * 0.35D, this.m_20206_() * 0.28D, this.m_20205_() * 0.35D,
                    0.12D);
        }
    }

    /**
     * When a session is open, "NoAI" is written after the superclass so the saved value is the
     * flag from before the session and not the frozen one. Appearance is saved only when custom,
     * as a copy made by m_6426_.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (customizingPlayer != null) {
            tag.m_128379_("NoAI", noAiBeforeCustomization);
        }
        tag.m_128350_("EnergyShield", getShield());
        tag.m_128405_("ShieldRegenDelay", shieldRegenDelayTicks);
        tag.m_128379_("InitialWeaponAssigned", initialWeaponAssigned);
        if (hasCustomAppearance()) {
            tag.m_128365_("MinerAppearance", this.f_19804_.m_135370_(APPEARANCE).m_6426_());
        }
    }

    /**
     * Loaded mobs skip the materialize phase. The stored shield is clamped to 0..20 and left at
     * its default of 20 if the key is absent. A missing regen delay reads as 0, and the appearance
     * is normalised before it is synced.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(MATERIALIZING, false);
        if (tag.m_128441_("EnergyShield")) {
            this.f_19804_.m_135381_(SHIELD, Math.min(MAX_SHIELD, Math.max(0.0F, tag.m_128457_("EnergyShield"))));
        }
        shieldRegenDelayTicks = Math.max(0, tag.m_128451_("ShieldRegenDelay"));
        initialWeaponAssigned = tag.m_128471_("InitialWeaponAssigned");
        if (tag.m_128441_("MinerAppearance")) {
            this.f_19804_.m_135381_(APPEARANCE, sanitizeAppearance(tag.m_128469_("MinerAppearance")));
        }
    }

    public boolean hasCustomAppearance() {
        return this.f_19804_.m_135370_(APPEARANCE).m_128471_("Custom");
    }

    /**
     * Custom helmets use the stored index reduced by floorMod, so -1 becomes 14. Otherwise both
     * halves of the UUID are mixed and folded to an int, giving each entity a stable variant in
     * 0..14 that needs no saved data.
     */
    public int getMinerHelmetVariant() {
        CompoundTag appearance = this.f_19804_.m_135370_(APPEARANCE);
        if (appearance.m_128471_("Custom")) {
            return Math.floorMod(appearance.m_128451_("Helmet"), HELMET_VARIANT_COUNT);
        }

        long mixed = this.m_20148_().getMostSignificantBits() ^ Long.rotateLeft(this.m_20148_().getLeastSignificantBits(), 17);
        return Math.floorMod((int) (mixed ^ (mixed >>> 32)), HELMET_VARIANT_COUNT);
    }

    /**
     * Returns an empty array for a non-custom appearance; a custom one holds exactly 14 entries
     * because both setMinerAppearance and sanitizeAppearance build it that way.
     */
    public int[] getCustomArmorColors() {
        if (!hasCustomAppearance()) {
            return new int[0];
        }
        return this.f_19804_.m_135370_(APPEARANCE).m_128465_("Colors");
    }

    /**
     * A custom colour comes from slot 13 with the top byte masked off. Otherwise a Random seeded
     * from the UUID replays the same draws on every call. Example: hueOffset 5 gives the last
     * region the hue floorMod(13 + 5, 14) / 14 = 4/14.
     */
    public int getShieldParticleColor() {
        int[] customColors = getCustomArmorColors();
        if (customColors.length > SHIELD_COLOR_INDEX) {
            return customColors[SHIELD_COLOR_INDEX] & 0xFFFFFF;
        }

        Random random = new Random(this.m_20148_().getMostSignificantBits()
                ^ Long.rotateLeft(this.m_20148_().getLeastSignificantBits(), 21));
        int hueOffset = random.nextInt(ARMOR_COLOR_COUNT);
        int color = 0xFFFFFF;
        // Every region consumes its random draws so the last region's color comes out of the same seeded sequence.
        for (int region = 0; region <= SHIELD_COLOR_INDEX; region++) {
            float hue = Math.floorMod(region + hueOffset, ARMOR_COLOR_COUNT) / (float) ARMOR_COLOR_COUNT;
            color = Mth.m_14169_(hue, 0.72F + random.nextFloat() * 0.2F, 0.12F + random.nextFloat() * 0.88F);
        }
        return color;
    }

    /**
     * Normalises input into 14 RGB slots: the top byte is dropped, missing trailing entries become
     * 0xFFFFFF and extra entries are ignored. Example: a 3-entry array gives slots 3 to 13 white.
     * The helmet index is reduced into 0..14.
     */
    public void setMinerAppearance(int helmetVariant, int[] colors) {
        CompoundTag appearance = new CompoundTag();
        appearance.m_128379_("Custom", true);
        appearance.m_128405_("Helmet", Math.floorMod(helmetVariant, HELMET_VARIANT_COUNT));
        int[] sanitizedColors = new int[ARMOR_COLOR_COUNT];
        for (int i = 0; i < sanitizedColors.length; i++) {
            sanitizedColors[i] = i < colors.length ? colors[i] & 0xFFFFFF : 0xFFFFFF;
        }
        appearance.m_128385_("Colors", sanitizedColors);
        this.f_19804_.m_135381_(APPEARANCE, appearance);
    }

    /**
     * An empty tag means non-custom, so the UUID-derived helmet and colours apply again.
     */
    public void clearMinerAppearance() {
        this.f_19804_.m_135381_(APPEARANCE, new CompoundTag());
    }

    public boolean isMaterializing() {
        return this.f_19804_.m_135370_(MATERIALIZING);
    }

    /**
     * The pre-session value is captured only when no session is open, so a second player taking
     * over does not capture the frozen state. Navigation and velocity are cleared at once;
     * validateCustomizationSession keeps them cleared afterwards.
     */
    public void beginCustomization(ServerPlayer player) {
        if (customizingPlayer == null) {
            noAiBeforeCustomization = m_21525_();
        }
        customizingPlayer = player.m_20148_();
        m_21557_(true);
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Only the player who holds the session can close it; a call from anyone else is ignored.
     */
    public void endCustomization(ServerPlayer player) {
        if (customizingPlayer != null && customizingPlayer.equals(player.m_20148_())) {
            endCustomization();
        }
    }

    /**
     * Ends the session when the player cannot be found, fails m_6084_, is more than 10 blocks away
     * (100 squared), or holds the customizer in neither of the two checked held-item slots.
     * Otherwise the mob is kept still on each call.
     */
    private void validateCustomizationSession() {
        if (customizingPlayer == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(customizingPlayer);
        if (player == null || !player.m_6084_() || player.m_20280_(this) > 100.0D
                || (!player.m_21205_().m_150930_(Murder_minecraft.MINER_CUSTOMIZER.get())
                && !player.m_21206_().m_150930_(Murder_minecraft.MINER_CUSTOMIZER.get()))) {
            endCustomization();
            return;
        }
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
    }

    private void endCustomization() {
        customizingPlayer = null;
        m_21557_(noAiBeforeCustomization);
    }

    /**
     * Applies the same rules as setMinerAppearance to loaded data. A tag without Custom yields an
     * empty tag, and a missing Colors array reads as empty, so all 14 slots become white.
     */
    private static CompoundTag sanitizeAppearance(CompoundTag input) {
        if (!input.m_128471_("Custom")) {
            return new CompoundTag();
        }
        CompoundTag sanitized = new CompoundTag();
        sanitized.m_128379_("Custom", true);
        sanitized.m_128405_("Helmet", Math.floorMod(input.m_128451_("Helmet"), HELMET_VARIANT_COUNT));
        int[] inputColors = input.m_128465_("Colors");
        int[] colors = new int[ARMOR_COLOR_COUNT];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = i < inputColors.length ? inputColors[i] & 0xFFFFFF : 0xFFFFFF;
        }
        sanitized.m_128385_("Colors", colors);
        return sanitized;
    }

    /**
     * The step sound is replaced with the mod's own, played quietly at a slightly random pitch.
     */
    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        this.m_5496_(Murder_minecraft.MINER_STEP_SOUND.get(), 0.3F, 0.95F + this.m_217043_().m_188501_() * 0.1F);
    }

    @Override
    public float m_274421_() {
        return 1.05F;
    }

    /**
     * A fixed 0.95 is returned while m_6144_ is true; otherwise the superclass value is used.
     */
    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        return this.m_6144_() ? 0.95F : super.m_6431_(pose, dimensions);
    }

    /**
     * Taking the maximum means a shorter request never cuts an ongoing crouch short; any stand
     * transition in progress is cancelled.
     */
    public void startCrouching(int ticks) {
        crouchTicks = Math.max(crouchTicks, ticks);
        standTransitionTicks = 0;
        this.m_20260_(true);
    }

    public boolean isStandingFromCrouch() {
        return standTransitionTicks > 0;
    }

    public int getAlphaMinerAnimationState() {
        return this.f_19804_.m_135370_(ANIMATION_STATE);
    }

    @Override
    public int getMurderMobAnimationState() {
        return getAlphaMinerAnimationState();
    }

    /**
     * Fixed priority: reload, shooting, throwing, melee, airborne or lunging, crouch, standing up,
     * then normal. Example: firing the last round sets both reload (15) and shooting (6), and the
     * reload code wins.
     */
    private int currentAnimationState() {
        if (reloadAnimationTicks > 0) {
            return ANIMATION_RELOADING;
        }
        if (pistolShootAnimationTicks > 0) {
            return ANIMATION_PISTOL_SHOOTING;
        }
        if (throwAnimationTicks > 0) {
            return ANIMATION_THROWING;
        }
        if (attackAnimationTicks > 0) {
            return ANIMATION_ATTACKING;
        }
        if (lungeTicks > 0 || !this.m_20096_()) {
            return ANIMATION_JUMPING;
        }
        if (crouchTicks > 0 || this.m_6144_()) {
            return ANIMATION_CROUCHING;
        }
        if (standTransitionTicks > 0) {
            return ANIMATION_STANDING_FROM_CROUCH;
        }
        return ANIMATION_NORMAL;
    }

    /**
     * Each counter stops at zero, so a try method can simply test for a value greater than zero.
     */
    private void tickMovementTimers() {
        if (lungeTicks > 0) {
            lungeTicks--;
        }
        if (lungeCooldownTicks > 0) {
            lungeCooldownTicks--;
        }
        if (jumpCooldownTicks > 0) {
            jumpCooldownTicks--;
        }
        if (wallJumpCooldownTicks > 0) {
            wallJumpCooldownTicks--;
        }
        if (contactDamageCooldownTicks > 0) {
            contactDamageCooldownTicks--;
        }
        if (strafeTicks > 0) {
            strafeTicks--;
        }
        if (pistolShootCooldownTicks > 0) {
            pistolShootCooldownTicks--;
        }
        if (pistolShootAnimationTicks > 0) {
            pistolShootAnimationTicks--;
        }
        if (throwCooldownTicks > 0) {
            throwCooldownTicks--;
        }
        if (throwAnimationTicks > 0) {
            throwAnimationTicks--;
        }
        if (reloadAnimationTicks > 0) {
            reloadAnimationTicks--;
        }
    }

    /**
     * With no valid target, or during a session, the sprint and flag setters are switched off and
     * the low-movement tracking is reset, so the next fight does not start with a stale position.
     * Sprinting starts beyond 18 squared (about 4.24 blocks) or during a lunge.
     */
    private void updateMurderMinerMovement() {
        LivingEntity target = m_5448_();
        if (customizingPlayer != null || !isValidMurderTarget(target)) {
            this.m_6858_(false);
            this.m_21561_(false);
            lowMovementTicks = 0;
            lastServerPosition = this.m_20182_();
            return;
        }

        double distanceSqr = this.m_20280_(target);
        boolean sprinting = distanceSqr > 18.0D || lungeTicks > 0;
        this.m_6858_(sprinting);
        this.m_21561_(true);
        this.m_21563_().m_24960_(target, aimTurnSpeed(), aimTurnSpeed());
        // A loaded gun switches to hold-and-shoot movement; without one the mob paths straight to
        // the target and may lunge.
        boolean armed = hasLoadedRangedWeapon();
        if (armed) {
            updateArmedMovement(target, distanceSqr);
            faceTargetForRangedAttack(target);
        } else {
            this.m_21573_().m_5624_(target, chaseSpeed(distanceSqr));
        }
        updateLowMovementCounter(target);
        applyStrafe(target, distanceSqr);
        // Facing is recomputed after strafe has changed velocity, so the aim that tryPistolShot
        // checks is this call's final facing.
        if (armed) {
            faceTargetForRangedAttack(target);
        }
        tryPistolShot(target, distanceSqr);
        tryThrownAttack(target, distanceSqr);
        tryTraversalJump(target, distanceSqr);
        tryWallJump(target);
        if (!armed) {
            tryLunge(target, distanceSqr);
            tryLungeContactDamage(target);
        }
    }

    /**
     * Beyond 8 blocks, or without sight through m_142582_, the mob chases. Inside that range it
     * stops, and within 3.5 blocks it adds a 0.11 push directly away from the target on each call.
     */
    private void updateArmedMovement(LivingEntity target, double distanceSqr) {
        if (distanceSqr > PISTOL_HOLD_DISTANCE_SQR || !m_142582_(target)) {
            this.m_21573_().m_5624_(target, chaseSpeed(distanceSqr));
            return;
        }
        this.m_21573_().m_26573_();
        if (distanceSqr < PISTOL_RETREAT_DISTANCE_SQR) {
            Vec3 away = horizontalDirectionTo(target).m_82490_(-0.11D);
            this.m_20256_(this.m_20184_().m_82549_(away));
            this.f_19812_ = true;
        }
    }

    /**
     * Angles come from the eye-to-eye vector. Example: a target straight along +z gives atan2 of
     * 90 degrees minus 90, so a yaw of 0; a target 45 degrees above gives a pitch of -45. Without
     * snapping, Mth.m_14148_ gets aimTurnSpeed as its limit. f_20883_ is the body yaw that
     * isAimedAt tests.
     */
    private void faceTargetForRangedAttack(LivingEntity target) {
        Vec3 toTarget = target.m_146892_().m_82546_(this.m_146892_());
        double horizontal = Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_);
        if (horizontal < 1.0E-5D && Math.abs(toTarget.f_82480_) < 1.0E-5D) {
            return;
        }
        float desiredYaw = (float) (Mth.m_14136_(toTarget.f_82481_, toTarget.f_82479_) * (180.0F / (float) Math.PI)) - 90.0F;
        float desiredPitch = (float) -(Mth.m_14136_(toTarget.f_82480_, horizontal) * (180.0F / (float) Math.PI));
        float turnSpeed = aimTurnSpeed();
        float yaw = snapsAimToTarget() ? desiredYaw : Mth.m_14148_(this.m_146908_(), desiredYaw, turnSpeed);
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.m_5616_(yaw);
        this.m_146926_(snapsAimToTarget() ? desiredPitch : Mth.m_14148_(this.m_146909_(), desiredPitch, turnSpeed));
        this.m_21563_().m_24960_(target, turnSpeed, turnSpeed);
    }

    /**
     * Runs only without a loaded gun, and only with an empty hand or fewer than 3 grenades, in
     * which case only grenades are sought. The nearest item in a 7-block box is walked to while
     * its squared distance exceeds 3.2 (about 1.79 blocks). Then the first item in a tighter box
     * is taken, which need not be the nearest.
     */
    private void tryPickupCombatItem() {
        if (hasLoadedRangedWeapon()) {
            return;
        }
        ItemStack held = this.m_21205_();
        boolean collectingGrenades = held.m_150930_(Murder_minecraft.MURDER_GRENADE.get()) && held.m_41613_() < 3;
        if (!held.m_41619_() && !collectingGrenades) {
            return;
        }

        AABB searchBox = this.m_20191_().m_82377_(7.0D, 2.0D, 7.0D);
        List<ItemEntity> nearbyItems = this.m_9236_().m_6443_(ItemEntity.class, searchBox,
                item -> item.m_6084_()
                        && !item.m_32055_().m_41619_()
                        && (!collectingGrenades || item.m_32055_().m_150930_(Murder_minecraft.MURDER_GRENADE.get())));
        if (nearbyItems.isEmpty()) {
            return;
        }

        ItemEntity nearestItem = nearbyItems.get(0);
        double nearestDistance = this.m_20280_(nearestItem);
        for (int i = 1; i < nearbyItems.size(); i++) {
            ItemEntity candidate = nearbyItems.get(i);
            double distance = this.m_20280_(candidate);
            if (distance < nearestDistance) {
                nearestItem = candidate;
                nearestDistance = distance;
            }
        }
        if (nearestDistance > 3.2D) {
            this.m_21573_().m_5624_(nearestItem, 1.0D);
            return;
        }

        AABB pickupBox = this.m_20191_().m_82377_(2.0D, 1.0D, 2.0D);
        List<ItemEntity> items = this.m_9236_().m_6443_(ItemEntity.class, pickupBox,
                item -> item.m_6084_()
                        && !item.m_32055_().m_41619_()
                        && (!collectingGrenades || item.m_32055_().m_150930_(Murder_minecraft.MURDER_GRENADE.get())));
        if (items.isEmpty()) {
            return;
        }

        ItemEntity droppedItem = items.get(0);
        ItemStack droppedStack = droppedItem.m_32055_();
        // Tops the grenade stack up to 3. Example: holding 1 with 5 dropped takes 2, leaving 3 in
        // hand and 3 on the ground.
        if (collectingGrenades) {
            int taken = Math.min(3 - held.m_41613_(), droppedStack.m_41613_());
            held.m_41769_(taken);
            droppedStack.m_41774_(taken);
        } else {
            ItemStack stack = droppedStack.m_41777_();
            stack.m_41764_(stack.m_150930_(Murder_minecraft.MURDER_GRENADE.get()) ? Math.min(3, droppedStack.m_41613_()) : 1);
            this.m_8061_(EquipmentSlot.MAINHAND, stack);
            droppedStack.m_41774_(stack.m_41613_());
            if (stack.m_150930_(Murder_minecraft.MURDER_PISTOL.get())) {
                this.m_5496_(Murder_minecraft.PISTOL_EQUIP_SOUND.get(), 0.8F, 1.0F);
            }
        }
        // The MAINHAND value given to m_21409_ is 1.0F here, compared with 0.35F for rolled
        // weapons in equipRandomWeapon.
        this.m_21409_(EquipmentSlot.MAINHAND, 1.0F);
        if (droppedStack.m_41619_()) {
            droppedItem.m_146870_();
        }
    }

    /**
     * Needs a held item that is not a gun, no cooldown, a distance of 3 to 20 blocks (9 to 400
     * squared) and sight. The aim check can be turned off by a subclass. A grenade gets a 0.12
     * lift per unit of horizontal distance with 1.0F and 4.0F; other items get 0.10 with 1.25F and
     * 3.0F.
     */
    private void tryThrownAttack(LivingEntity target, double distanceSqr) {
        ItemStack held = this.m_21205_();
        if (held.m_41619_() || isMurderRangedWeapon(held) || throwCooldownTicks > 0 || distanceSqr < 9.0D || distanceSqr > 400.0D
                || !m_142582_(target)) {
            return;
        }
        this.m_21563_().m_24960_(target, aimTurnSpeed(), aimTurnSpeed());
        faceTargetForRangedAttack(target);
        if (requiresRangedAimValidation() && !isAimedAt(target)) {
            return;
        }

        Vec3 aim = target.m_146892_().m_82546_(this.m_146892_());
        double horizontal = Math.sqrt(aim.f_82479_ * aim.f_82479_ + aim.f_82481_ * aim.f_82481_);
        boolean throwingGrenade = held.m_150930_(Murder_minecraft.MURDER_GRENADE.get());
        if (throwingGrenade) {
            MurderGrenadeEntity grenade = new MurderGrenadeEntity(this.m_9236_(), this);
            grenade.m_37446_(new ItemStack(Murder_minecraft.MURDER_GRENADE.get()));
            grenade.m_6686_(aim.f_82479_, aim.f_82480_ + horizontal * 0.12D, aim.f_82481_, 1.0F, 4.0F);
            this.m_9236_().m_7967_(grenade);
        } else {
            MinerThrownItemEntity projectile = new MinerThrownItemEntity(this.m_9236_(), this);
            ItemStack visual = held.m_41777_();
            visual.m_41764_(1);
            projectile.m_37446_(visual);
            projectile.m_6686_(aim.f_82479_, aim.f_82480_ + horizontal * 0.10D, aim.f_82481_, 1.25F, 3.0F);
            this.m_9236_().m_7967_(projectile);
        }
        // A grenade throw uses up one grenade, while any other thrown item empties the main hand;
        // an empty grenade stack is then cleared as well. The next throw waits 35 to 50 counts.
        if (throwingGrenade) {
            held.m_41774_(1);
        } else {
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
        if (held.m_41619_()) {
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
        throwCooldownTicks = 35 + this.m_217043_().m_188503_(16);
        throwAnimationTicks = 20;
        this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_THROWING);
        this.m_5496_(SoundEvents.f_12473_, 0.8F, 0.85F + this.m_217043_().m_188501_() * 0.15F);
    }

    /**
     * A gun counts as loaded when it cannot take damage or its damage is below the maximum; the
     * shotgun check uses instanceof, so subclasses of MurderShotgunItem also qualify.
     */
    private boolean hasLoadedMurderPistol() {
        ItemStack mainHand = this.m_21205_();
        return mainHand.m_150930_(Murder_minecraft.MURDER_PISTOL.get())
                && (!mainHand.m_41763_() || mainHand.m_41773_() < mainHand.m_41776_());
    }

    private boolean hasLoadedMurderShotgun() {
        ItemStack mainHand = this.m_21205_();
        return mainHand.m_41720_() instanceof MurderShotgunItem
                && (!mainHand.m_41763_() || mainHand.m_41773_() < mainHand.m_41776_());
    }

    private boolean hasLoadedRangedWeapon() {
        return hasLoadedMurderPistol() || hasLoadedMurderShotgun();
    }

    private static boolean isMurderRangedWeapon(ItemStack stack) {
        return stack.m_150930_(Murder_minecraft.MURDER_PISTOL.get()) || stack.m_41720_() instanceof MurderShotgunItem;
    }

    /**
     * Fires only with a loaded gun, no cooldown, sight, a distance of 1.5 to 25 blocks and passing
     * isAimedAt. The cooldown depends on the held item: 36 to 43 for the rocket launcher,
     * sniperShotCooldownTicks for the sniper, 22 to 27 for the shotgun, and 16 to 23 otherwise.
     * The pistol path passes a range of sqrt(625), which is 25.
     */
    private void tryPistolShot(LivingEntity target, double distanceSqr) {
        if (!hasLoadedRangedWeapon() || pistolShootCooldownTicks > 0 || !m_142582_(target)) {
            return;
        }
        if (distanceSqr < PISTOL_MIN_DISTANCE_SQR || distanceSqr > PISTOL_MAX_DISTANCE_SQR) {
            return;
        }

        this.m_21563_().m_24960_(target, aimTurnSpeed(), aimTurnSpeed());
        if (!isAimedAt(target)) {
            return;
        }
        this.m_21011_(InteractionHand.MAIN_HAND, true);
        boolean shotgun = hasLoadedMurderShotgun();
        ItemStack weapon = this.m_21205_();
        pistolShootCooldownTicks = weapon.m_41720_() instanceof MurderRocketLauncherItem
                ? 36 + this.m_217043_().m_188503_(8)
                : weapon.m_41720_() instanceof MurderSniperItem
                ? sniperShotCooldownTicks()
                : shotgun
                ? 22 + this.m_217043_().m_188503_(6)
                : 16 + this.m_217043_().m_188503_(8);
        pistolShootAnimationTicks = 6;
        this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_PISTOL_SHOOTING);
        if (shotgun) {
            ((MurderShotgunItem) weapon.m_41720_()).fireWeapon(this.m_9236_(), this,
                    target.m_146892_().m_82546_(this.m_146892_()), SoundSource.HOSTILE);
        } else {
            MurderPistolItem.fire(this.m_9236_(), this, target, 5.0F, Math.sqrt(PISTOL_MAX_DISTANCE_SQR), SoundSource.HOSTILE);
        }
        consumeMinerAmmo(weapon);
    }

    /**
     * Each shot adds 1 damage while that stays below the maximum, so the stack keeps passing the
     * loaded check. Example: with a maximum of 12 and damage 11, the next value of 12 triggers a
     * refill that sets damage to 0, lowers the reload count by one, and adds at least 30 cooldown
     * and 15 reload animation. Once no refills are left, the stack goes to m_41622_ with a
     * MAINHAND callback.
     */
    private void consumeMinerAmmo(ItemStack weapon) {
        if (hasInfiniteAmmo() || !weapon.m_41763_()) {
            return;
        }
        int nextDamage = weapon.m_41773_() + 1;
        if (nextDamage < weapon.m_41776_()) {
            weapon.m_41721_(nextDamage);
            return;
        }

        CompoundTag tag = weapon.m_41784_();
        int reloadsLeft = tag.m_128441_(MINER_RELOADS_TAG)
                ? Math.max(0, tag.m_128451_(MINER_RELOADS_TAG))
                : DEFAULT_MINER_RELOADS;
        if (reloadsLeft > 0) {
            tag.m_128405_(MINER_RELOADS_TAG, reloadsLeft - 1);
            weapon.m_41721_(0);
            pistolShootCooldownTicks = Math.max(pistolShootCooldownTicks, 30);
            reloadAnimationTicks = 15;
            this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_RELOADING);
            this.m_5496_(SoundEvents.f_11841_, 0.85F, 0.9F + this.m_217043_().m_188501_() * 0.12F);
        } else {
            weapon.m_41622_(1, this, owner -> owner.m_21166_(EquipmentSlot.MAINHAND));
        }
    }

    /**
     * Subclass hook; the default gives a sniper cooldown of 28 to 35.
     */
    protected int sniperShotCooldownTicks() {
        return 28 + this.m_217043_().m_188503_(8);
    }

    /**
     * Subclass hook scaling chase speeds and the lunge's horizontal force.
     */
    protected double movementSpeedMultiplier() {
        return 1.0D;
    }

    /**
     * Subclass hook scaling the vertical force of every jump and the forward force of traversal
     * and wall jumps.
     */
    protected double jumpStrengthMultiplier() {
        return 1.0D;
    }

    /**
     * Maximum angle per update handed to the look control and to faceTargetForRangedAttack.
     */
    protected float aimTurnSpeed() {
        return 45.0F;
    }

    /**
     * When true, yaw and pitch jump straight to the target instead of turning toward it.
     */
    protected boolean snapsAimToTarget() {
        return false;
    }

    /**
     * When true, consumeMinerAmmo returns before touching the weapon.
     */
    protected boolean hasInfiniteAmmo() {
        return false;
    }

    /**
     * When false, thrown attacks skip isAimedAt; gun shots always check it.
     */
    protected boolean requiresRangedAimValidation() {
        return true;
    }

    /**
     * Enables updateImmediateTargetLock, which otherwise returns at once.
     */
    protected boolean usesImmediateTargetLock() {
        return false;
    }

    protected double immediateTargetRange() {
        return 32.0D;
    }

    /**
     * A stored target is kept while it stays valid and within range (32 blocks, compared as 1024
     * squared). Otherwise the nearest valid entity in a box of that range, capped at 24
     * vertically, is locked. The result is set as target on every call, replacing whatever the
     * goals chose.
     */
    private void updateImmediateTargetLock() {
        if (!usesImmediateTargetLock() || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity locked = null;
        if (immediateTargetUuid != null) {
            Entity entity = serverLevel.m_8791_(immediateTargetUuid);
            if (entity instanceof LivingEntity living && isValidMurderTarget(living)
                    && this.m_20280_(living) <= immediateTargetRange() * immediateTargetRange()) {
                locked = living;
            } else {
                immediateTargetUuid = null;
            }
        }

        if (locked == null) {
            double range = immediateTargetRange();
            AABB searchArea = this.m_20191_().m_82377_(range, Math.min(range, 24.0D), range);
            double nearestDistance = Double.MAX_VALUE;
            for (LivingEntity candidate : serverLevel.m_6443_(LivingEntity.class, searchArea,
                    this::isValidMurderTarget)) {
                double distance = this.m_20280_(candidate);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    locked = candidate;
                }
            }
            if (locked != null) {
                immediateTargetUuid = locked.m_20148_();
            }
        }

        if (locked != null) {
            m_6710_(locked);
        }
    }

    /**
     * Extra drops come only when recentlyHit is true. Looting adds 0.04 per level up to 0.20; for
     * example, looting 3 raises the first chance from 0.38 to 0.50 and allows up to 4 items (1 +
     * nextInt(5)).
     */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        if (!recentlyHit) {
            return;
        }

        float bonus = Math.min(0.20F, looting * 0.04F);
        if (this.f_19796_.m_188501_() < 0.38F + bonus) {
            this.m_19983_(new ItemStack(Items.f_42403_,
                    1 + this.f_19796_.m_188503_(2 + Math.max(0, looting))));
        }
        if (this.f_19796_.m_188501_() < 0.18F + bonus) {
            this.m_19983_(new ItemStack(Murder_minecraft.MURDER_GRENADE.get(), 1));
        }
        if (this.f_19796_.m_188501_() < 0.24F + bonus) {
            ItemStack supply = this.f_19796_.m_188499_()
                    ? new ItemStack(Items.f_42416_, 1 + this.f_19796_.m_188503_(2))
                    : new ItemStack(Items.f_42580_, 1 + this.f_19796_.m_188503_(2));
            this.m_19983_(supply);
        }
    }

    /**
     * Two tests must both pass: the look vector within about 14 degrees of the eye-to-target
     * direction (dot 0.97), and the body yaw within about 16 degrees horizontally (dot 0.96). Yaw
     * 0 gives the direction (0, 0, 1), matching faceTargetForRangedAttack's yaw for a target along
     * +z. Degenerate vectors count as aimed.
     */
    private boolean isAimedAt(LivingEntity target) {
        Vec3 toTarget = target.m_146892_().m_82546_(this.m_146892_());
        if (toTarget.m_82556_() <= 1.0E-6D) {
            return true;
        }
        Vec3 aimDirection = toTarget.m_82541_();
        if (this.m_20252_(1.0F).m_82526_(aimDirection) < 0.97D) {
            return false;
        }
        Vec3 horizontalTarget = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
        if (horizontalTarget.m_82556_() <= 1.0E-6D) {
            return true;
        }
        float bodyYawRadians = this.f_20883_ * ((float) Math.PI / 180.0F);
        Vec3 bodyDirection = new Vec3(-Mth.m_14031_(bodyYawRadians), 0.0D, Mth.m_14089_(bodyYawRadians));
        return bodyDirection.m_82526_(horizontalTarget.m_82541_()) >= 0.96D;
    }

    private boolean isTargetApproaching(LivingEntity target) {
        Vec3 targetMotion = target.m_20184_();
        Vec3 toSelf = this.m_20182_().m_82546_(target.m_20182_());
        Vec3 horizontalToSelf = new Vec3(toSelf.f_82479_, 0.0D, toSelf.f_82481_);
        Vec3 horizontalMotion = new Vec3(targetMotion.f_82479_, 0.0D, targetMotion.f_82481_);
        if (horizontalToSelf.m_82556_() <= 1.0E-6D || horizontalMotion.m_82556_() <= 1.0E-6D) {
            return false;
        }
        return horizontalMotion.m_82541_().m_82526_(horizontalToSelf.m_82541_()) > 0.25D;
    }

    /**
     * Another AlphaMinerEntity is valid only when it equals m_21188_(); that check comes first
     * because this class is not a Monster, so the final test would reject it. Zombie miners are
     * always valid, players never, and anything else must be a Monster.
     */
    private boolean isValidMurderTarget(LivingEntity target) {
        if (target == null || !target.m_6084_() || target == this) {
            return false;
        }
        if (target instanceof AlphaMinerEntity) {
            return this.m_21188_() == target;
        }
        if (target instanceof ZombieMinerEntity) {
            return true;
        }
        if (target instanceof Player) {
            return false;
        }
        return target instanceof Monster;
    }

    /**
     * Five equal choices: pistol, shotgun, sniper, rocket launcher, or 1 to 3 grenades. Nothing
     * happens if the main hand is already occupied.
     */
    public void equipRandomWeapon() {
        if (!this.m_21205_().m_41619_()) {
            return;
        }
        ItemStack stack;
        switch (this.m_217043_().m_188503_(5)) {
            case 0 -> stack = new ItemStack(Murder_minecraft.MURDER_PISTOL.get());
            case 1 -> stack = new ItemStack(Murder_minecraft.MURDER_SHOTGUN.get());
            case 2 -> stack = new ItemStack(Murder_minecraft.MURDER_SNIPER.get());
            case 3 -> stack = new ItemStack(Murder_minecraft.MURDER_ROCKET_LAUNCHER.get());
            default -> stack = new ItemStack(Murder_minecraft.MURDER_GRENADE.get(), 1 + this.m_217043_().m_188503_(3));
        }
        this.m_8061_(EquipmentSlot.MAINHAND, stack);
        this.m_21409_(EquipmentSlot.MAINHAND, 0.35F);
    }

    /**
     * Example: at 10 blocks, 100 squared exceeds 64 and gives 1.38; at 5 blocks, 25 gives 1.18;
     * within 3 blocks the speed is 0.90. Each result is multiplied by movementSpeedMultiplier.
     */
    private double chaseSpeed(double distanceSqr) {
        if (lungeTicks > 0 || distanceSqr > PISTOL_HOLD_DISTANCE_SQR) {
            return SPRINT_SPEED * movementSpeedMultiplier();
        }
        if (distanceSqr > 9.0D) {
            return CHASE_SPEED * movementSpeedMultiplier();
        }
        return STALK_SPEED * movementSpeedMultiplier();
    }

    /**
     * A horizontal step below 0.0025 squared (0.05 blocks) counts as stuck, but only while the
     * target is over 3 blocks away; any real movement resets the count.
     */
    private void updateLowMovementCounter(LivingEntity target) {
        Vec3 movement = this.m_20182_().m_82546_(lastServerPosition);
        double horizontalMovedSqr = movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_;
        if (this.m_20280_(target) > 9.0D && horizontalMovedSqr < 0.0025D) {
            lowMovementTicks++;
        } else {
            lowMovementTicks = 0;
        }
        lastServerPosition = this.m_20182_();
    }

    /**
     * Strafes only on the ground, outside a lunge, between about 2.24 and 8 blocks. The side
     * vector (-z, 0, x) is perpendicular to forward: forward (1, 0, 0) gives (0, 0, 1) times 0.045
     * times the direction. The direction is re-rolled every 18 to 47 calls.
     */
    private void applyStrafe(LivingEntity target, double distanceSqr) {
        if (!this.m_20096_() || lungeTicks > 0 || distanceSqr > PISTOL_HOLD_DISTANCE_SQR || distanceSqr < 5.0D) {
            return;
        }

        if (strafeTicks <= 0) {
            strafeTicks = 18 + this.m_217043_().m_188503_(30);
            strafeDirection = this.m_217043_().m_188499_() ? 1 : -1;
        }
        Vec3 forward = horizontalDirectionTo(target);
        if (forward.m_82556_() <= 1.0E-6D) {
            return;
        }
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_).m_82490_(strafeDirection * STRAFE_FORCE);
        this.m_20256_(this.m_20184_().m_82549_(side));
        this.f_19812_ = true;
    }

    /**
     * Jumps when the f_19862_ flag is set or after 10 stuck updates, adding 0.16 forward and 0.45
     * up (both times the jump hook) to the current velocity. If the target is straight above or
     * below, forward is zero and only the lift applies.
     */
    private void tryTraversalJump(LivingEntity target, double distanceSqr) {
        if (!this.m_20096_() || jumpCooldownTicks > 0 || distanceSqr < 5.0D) {
            return;
        }
        if (!this.f_19862_ && lowMovementTicks < 10) {
            return;
        }

        Vec3 forward = horizontalDirectionTo(target);
        double jumpMultiplier = jumpStrengthMultiplier();
        this.m_20256_(this.m_20184_()
                .m_82549_(forward.m_82490_(0.16D * jumpMultiplier))
                .m_82520_(0.0D, JUMP_UP_FORCE * jumpMultiplier, 0.0D));
        this.m_5496_(Murder_minecraft.MINER_JUMP_SOUND.get(), 0.65F, 0.95F + this.m_217043_().m_188501_() * 0.1F);
        jumpCooldownTicks = 12;
        this.f_19812_ = true;
    }

    /**
     * Fires in the air with f_19862_ set and replaces velocity rather than adding to it. Raising
     * lungeTicks to at least 8 brings in sprint speed, the jumping animation and, when unarmed,
     * the contact-damage window.
     */
    private void tryWallJump(LivingEntity target) {
        if (this.m_20096_() || !this.f_19862_ || wallJumpCooldownTicks > 0) {
            return;
        }
        Vec3 forward = horizontalDirectionTo(target);
        double jumpMultiplier = jumpStrengthMultiplier();
        this.m_20256_(forward.m_82490_(WALL_JUMP_FORCE * jumpMultiplier)
                .m_82520_(0.0D, 0.38D * jumpMultiplier, 0.0D));
        this.m_5496_(Murder_minecraft.MINER_JUMP_SOUND.get(), 0.65F, 0.95F + this.m_217043_().m_188501_() * 0.1F);
        wallJumpCooldownTicks = 16;
        lungeTicks = Math.max(lungeTicks, 8);
        this.f_19812_ = true;
    }

    /**
     * Replaces velocity with 0.92 forward, scaled by the movement hook, and 0.24 up, scaled by the
     * jump hook; the lunge lasts 12 counts, with 34 to 51 counts before the next.
     */
    private void tryLunge(LivingEntity target, double distanceSqr) {
        if (!this.m_20096_() || lungeCooldownTicks > 0 || !m_142582_(target)) {
            return;
        }
        if (distanceSqr < LUNGE_MIN_DISTANCE_SQR || distanceSqr > LUNGE_MAX_DISTANCE_SQR) {
            return;
        }

        Vec3 forward = horizontalDirectionTo(target);
        if (forward.m_82556_() <= 1.0E-6D) {
            return;
        }
        double jumpMultiplier = jumpStrengthMultiplier();
        this.m_20256_(forward.m_82490_(LUNGE_FORCE * movementSpeedMultiplier())
                .m_82520_(0.0D, 0.24D * jumpMultiplier, 0.0D));
        this.m_5496_(Murder_minecraft.MINER_JUMP_SOUND.get(), 0.65F, 0.95F + this.m_217043_().m_188501_() * 0.1F);
        lungeTicks = 12;
        lungeCooldownTicks = 34 + this.m_217043_().m_188503_(18);
        this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_JUMPING);
        this.f_19812_ = true;
    }

    /**
     * A box grown by 0.45 and 0.25 has to touch the target. Because m_7327_ sets an 8-count
     * contact cooldown, a 12-count lunge can land at most two hits: a hit at lungeTicks 11 allows
     * the next at 3.
     */
    private void tryLungeContactDamage(LivingEntity target) {
        if (lungeTicks <= 0 || contactDamageCooldownTicks > 0) {
            return;
        }
        AABB hitbox = this.m_20191_().m_82377_(0.45D, 0.25D, 0.45D);
        if (hitbox.m_82381_(target.m_20191_()) && m_142582_(target)) {
            m_7327_(target);
        }
    }

    /**
     * Returns the zero vector when the target is directly above or below; lunge and strafe check
     * for this, while the jump methods then apply only their vertical part.
     */
    private Vec3 horizontalDirectionTo(Entity target) {
        Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 horizontal = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
        if (horizontal.m_82556_() <= 1.0E-6D) {
            return Vec3.f_82478_;
        }
        return horizontal.m_82541_();
    }

    /**
     * Idle crouching with MOVE and LOOK flags. m_8036_ lowers the initial 80-count cooldown only
     * when called while the mob is grounded, has no target and m_21224_() is false, then passes
     * with 1-in-120 odds per call. m_8045_ holds while m_6144_ stays true; m_8041_ sets the next
     * cooldown to 120 to 279. m_8056_ stops navigation and crouches for 30 to 64.
     */
    private static final class AlphaMinerCrouchGoal extends Goal {
        private final AlphaMinerEntity entity;
        private int cooldownTicks;

        private AlphaMinerCrouchGoal(AlphaMinerEntity entity) {
            this.entity = entity;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
            cooldownTicks = 80;
        }

        @Override
        public boolean m_8036_() {
            if (entity.m_21224_() || entity.m_5448_() != null || !entity.m_20096_()) {
                return false;
            }
            if (cooldownTicks > 0) {
                cooldownTicks--;
                return false;
            }
            return entity.m_217043_().m_188503_(120) == 0;
        }

        @Override
        public boolean m_8045_() {
            return entity.m_6144_() && !entity.m_21224_();
        }

        @Override
        public void m_8056_() {
            entity.m_21573_().m_26573_();
            entity.startCrouching(30 + entity.m_217043_().m_188503_(35));
        }

        @Override
        public void m_8041_() {
            cooldownTicks = 120 + entity.m_217043_().m_188503_(160);
        }
    }

    /**
     * Both checks return false while a loaded gun is held, so melee and shooting never overlap;
     * once the ammo check fails, melee becomes available again.
     */
    private static final class AlphaMinerMeleeAttackGoal extends MeleeAttackGoal {
        private final AlphaMinerEntity entity;

        private AlphaMinerMeleeAttackGoal(AlphaMinerEntity entity) {
            super(entity, 1.35D, true);
            this.entity = entity;
        }

        @Override
        public boolean m_8036_() {
            return !entity.hasLoadedRangedWeapon() && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return !entity.hasLoadedRangedWeapon() && super.m_8045_();
        }
    }
}
