/*
 * Defines a pathfinding mob that hunts living targets. For its first few ticks it stays frozen
 * while it appears; after that it chases, jumps over obstacles, lunges at range and digs through
 * blocks. Each server-side tick runs in a fixed order: it counts down the timers, moves the chase
 * (which updates the stuck counter and may jump or lunge), digs using that counter, and then
 * writes the derived animation state into synced entity data. One isValidTarget filter gates
 * target selection, chasing and digging.
 */
package org.melredor.melredor.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.melredor.melredor.Murder_minecraft;

public class ZombieMinerEntity extends PathfinderMob implements AnimatedMurderMob {
    /**
     * Age threshold: while f_19797_ is at most this value the mob is held still, and on the next
     * tick the spawn sound plays once.
     */
    public static final int MATERIALIZE_TICKS = 8;
    /**
     * Synced integer holding one of the ANIMATION_* values so that getMurderMobAnimationState
     * reads the same state the server last wrote.
     */
    private static final EntityDataAccessor<Integer> ANIMATION_STATE = SynchedEntityData.m_135353_(ZombieMinerEntity.class, EntityDataSerializers.f_135028_);
    private static final double CHASE_SPEED = 1.55D;
    private static final double LUNGE_FORCE = 0.58D;
    private static final double JUMP_UP_FORCE = 0.42D;

    private int attackAnimationTicks;
    private int lungeTicks;
    private int lungeCooldownTicks;
    private int jumpCooldownTicks;
    /**
     * Consecutive ticks with almost no horizontal movement while the target is not close; it
     * triggers traversal jumps at 10 and digging at 12.
     */
    private int lowMovementTicks;
    /**
     * Block currently being dug, or null; switching to a different block restarts progress.
     */
    private BlockPos breakingBlock;
    private int blockBreakTicks;
    /**
     * Last crack stage sent for breakingBlock, with -1 meaning none, so an unchanged stage is not
     * sent again each tick.
     */
    private int lastBreakStage = -1;
    /**
     * Position at the end of the previous tick, used to measure how far the mob moved since then.
     */
    private Vec3 lastServerPosition = Vec3.f_82478_;

    public ZombieMinerEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 18.0D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22277_, 28.0D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22282_, 0.35D);
    }

    @Override
    protected void m_8099_() {
        // The first selector gets movement and attack goals and the second gets targeting goals;
        // lower numbers take precedence within each selector.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.35D, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.1D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Uses isValidTarget as its predicate, so automatic targeting accepts the same entities
        // the chase and dig logic will act on.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 10, true, false, this::isValidTarget));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // ANIMATION_STATE must be registered with a default here before any tick reads or writes
        // it.
        this.f_19804_.m_135372_(ANIMATION_STATE, ANIMATION_NORMAL);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        
        if (!this.m_9236_().f_46443_) {
            // Stay frozen and idle while materializing
            if (f_19797_ <= MATERIALIZE_TICKS) {
                this.m_21573_().m_26573_();
                this.m_6710_(null);
                this.m_20256_(Vec3.f_82478_);
                this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_NORMAL);
                return;
            }
            if (f_19797_ == MATERIALIZE_TICKS + 1) {
                this.m_5496_(Murder_minecraft.ZOMBIE_SPAWN_SOUND.get(), 1.1F, 0.9F + this.m_217043_().m_188501_() * 0.12F);
            }

            tickAnimationTimers();
            updateChaseMovement();
            tickBlockBreaking();
            // Written after the movement and digging steps so the synced state reflects timers
            // they may have just set; this overwrites any state those steps wrote earlier in the
            // same tick.
            this.f_19804_.m_135381_(ANIMATION_STATE, currentAnimationState());
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean hurt = super.m_7327_(target);
        // The swing sound plays on every attempt, while the impact sound below plays only when the
        // hit landed.
        this.m_5496_(Murder_minecraft.ZOMBIE_ATTACK_SOUND.get(), 1.0F, 0.88F + this.m_217043_().m_188501_() * 0.2F);
        if (hurt) {
            this.m_5496_(Murder_minecraft.ZOMBIE_MELEE_IMPACT_SOUND.get(), 0.95F, 0.9F + this.m_217043_().m_188501_() * 0.16F);
        }
        // Holds the attacking state for 15 ticks through currentAnimationState, because
        // tickAnimationTimers counts it down one per tick.
        this.attackAnimationTicks = 15;
        this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_ATTACKING);
        this.m_21011_(InteractionHand.MAIN_HAND, true);
        return hurt;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Blood particles spawn only for damage that was accepted and positive, centred at 60% of
        // body height with a spread scaled to the mob's size.
        if (hurt && !this.m_9236_().f_46443_ && amount > 0.0F && this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(Murder_minecraft.BLOOD_SQUARE_PARTICLE.get(), this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.6D, this.m_20189_(), 10, this.m_20205_() * 0.35D, this.m_20206_() * 0.28D, this.m_20205_() * 0.35D, 0.12D);
        }
        return hurt;
    }

    @Override
    protected SoundEvent m_7515_() {
        return Murder_minecraft.ZOMBIE_AMBIENT_SOUND.get();
    }

    @Override
    public int m_8100_() {
        return 80;
    }

    @Override
    protected SoundEvent m_5592_() {
        return Murder_minecraft.ZOMBIE_DEATH_SOUND.get();
    }

    @Override
    protected void m_7355_(BlockPos position, BlockState state) {
        this.m_5496_(Murder_minecraft.MINER_STEP_SOUND.get(), 0.32F, 0.82F + this.m_217043_().m_188501_() * 0.1F);
    }

    @Override
    public float m_274421_() {
        return 1.0F;
    }

    @Override
    public int getMurderMobAnimationState() {
        return this.f_19804_.m_135370_(ANIMATION_STATE);
    }

    /**
     * Priority order: attacking beats jumping, and jumping covers both an active lunge and being
     * off the ground.
     */
    private int currentAnimationState() {
        if (attackAnimationTicks > 0) {
            return ANIMATION_ATTACKING;
        }
        if (lungeTicks > 0 || !this.m_20096_()) {
            return ANIMATION_JUMPING;
        }
        return ANIMATION_NORMAL;
    }

    private void tickAnimationTimers() {
        if (attackAnimationTicks > 0) {
            attackAnimationTicks--;
        }
        if (lungeTicks > 0) {
            lungeTicks--;
        }
        if (lungeCooldownTicks > 0) {
            lungeCooldownTicks--;
        }
        if (jumpCooldownTicks > 0) {
            jumpCooldownTicks--;
        }
    }

    private void updateChaseMovement() {
        LivingEntity target = this.m_5448_();
        // With no valid target, chasing stops and the stuck counter and position baseline reset,
        // so an earlier idle stretch cannot count as being stuck once a chase begins.
        if (!isValidTarget(target)) {
            this.m_21561_(false);
            lowMovementTicks = 0;
            lastServerPosition = this.m_20182_();
            return;
        }

        double distanceSqr = this.m_20280_(target);
        this.m_21561_(true);
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // Re-issues the path every tick at CHASE_SPEED, which is why digging stops navigation
        // first and re-paths after breaking a block.
        this.m_21573_().m_5624_(target, CHASE_SPEED);
        updateLowMovementCounter(target);
        tryTraversalJump(target, distanceSqr);
        tryLunge(target, distanceSqr);
    }

    private void updateLowMovementCounter(LivingEntity target) {
        Vec3 movement = this.m_20182_().m_82546_(lastServerPosition);
        double horizontalMovedSqr = movement.f_82479_ * movement.f_82479_ + movement.f_82481_ * movement.f_82481_;
        // 0.0025 is 0.05 squared, so a tick counts as stuck when the mob moved under 0.05 blocks
        // horizontally while the target is farther than about 2.45 blocks (squared distance 6).
        if (this.m_20280_(target) > 6.0D && horizontalMovedSqr < 0.0025D) {
            lowMovementTicks++;
        } else {
            lowMovementTicks = 0;
        }
        lastServerPosition = this.m_20182_();
    }

    private void tryTraversalJump(LivingEntity target, double distanceSqr) {
        // Needs footing, no cooldown, and a target at least 2 blocks away (squared distance 4).
        if (!this.m_20096_() || jumpCooldownTicks > 0 || distanceSqr < 4.0D) {
            return;
        }

        // Only jump when blocked or stuck for a while
        if (!this.f_19862_ && lowMovementTicks < 10) {
            return;
        }

        Vec3 forward = horizontalDirectionTo(target);
        // Adds to the current velocity, with 0.12 toward the target and JUMP_UP_FORCE upward, then
        // blocks another jump for 14 ticks.
        this.m_20256_(this.m_20184_().m_82549_(forward.m_82490_(0.12D)).m_82520_(0.0D, JUMP_UP_FORCE, 0.0D));
        jumpCooldownTicks = 14;
        this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_JUMPING);
        this.f_19812_ = true;
    }

    private void tryLunge(LivingEntity target, double distanceSqr) {
        if (!this.m_20096_() || lungeCooldownTicks > 0 || !this.m_142582_(target)) {
            return;
        }

        // Lunges only when the squared distance is between 7 and 36, roughly 2.65 to 6 blocks.
        if (distanceSqr < 7.0D || distanceSqr > 36.0D) {
            return;
        }

        Vec3 forward = horizontalDirectionTo(target);
        if (forward.m_82556_() <= 0.000001D) {
            return;
        }

        // Unlike the traversal jump, this replaces the velocity outright. The cooldown that
        // follows is 38 plus a random 0 to 17 ticks, so 38 to 55 ticks.
        this.m_20256_(forward.m_82490_(LUNGE_FORCE).m_82520_(0.0D, 0.18D, 0.0D));
        lungeTicks = 10;
        lungeCooldownTicks = 38 + this.m_217043_().m_188503_(18);
        this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_JUMPING);
        this.f_19812_ = true;
    }

    private void tickBlockBreaking() {
        LivingEntity target = this.m_5448_();
        // Dig only when mob griefing is on and the target is nearby but unseen while the path is blocked
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)
                || !serverLevel.m_46469_().m_46207_(GameRules.f_46132_)
                || !isValidTarget(target)
                || this.m_20280_(target) > 1024.0D
                || this.m_142582_(target)
                || (!this.f_19862_ && lowMovementTicks < 12)) {
            clearBlockBreaking();
            return;
        }

        // The dig gate above requires the target within 32 blocks (1024 squared).
        BlockPos obstruction = findPathObstruction(target);
        if (obstruction == null) {
            clearBlockBreaking();
            return;
        }

        if (!obstruction.equals(breakingBlock)) {
            clearBlockBreaking();
            breakingBlock = obstruction;
        }

        BlockState state = serverLevel.m_8055_(obstruction);
        float hardness = state.m_60800_(serverLevel, obstruction);
        // Re-checks hardness because a negative value marks a block this mob must not break, and
        // air leaves nothing to dig.
        if (state.m_60795_() || hardness < 0.0F) {
            clearBlockBreaking();
            return;
        }

        this.m_21573_().m_26573_();
        this.m_21563_().m_24946_(obstruction.m_123341_() + 0.5D, obstruction.m_123342_() + 0.5D, obstruction.m_123343_() + 0.5D);
        blockBreakTicks++;
        // Example: hardness 1.5 gives 12 + 27 = 39 ticks, hardness 0 gives the floor of 12, and
        // any hardness above 4.88 hits the cap of 100.
        int requiredTicks = Mth.m_14045_((int)(12.0F + hardness * 18.0F), 12, 100);
        // Maps progress onto crack stages 0 to 9. With 39 required ticks, tick 20 gives 200 / 39 =
        // stage 5.
        int stage = Mth.m_14045_((blockBreakTicks * 10) / requiredTicks, 0, 9);
        if (stage != lastBreakStage) {
            serverLevel.m_6801_(this.m_19879_(), obstruction, stage);
            lastBreakStage = stage;
        }

        // Fires on ticks 1, 9, 17 and so on, giving a visible and audible swing every 8 ticks
        // while digging.
        if (blockBreakTicks % 8 == 1) {
            this.m_21011_(InteractionHand.MAIN_HAND, true);
            attackAnimationTicks = Math.max(attackAnimationTicks, 8);
            this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_ATTACKING);
            this.m_5496_(Murder_minecraft.ZOMBIE_ATTACK_SOUND.get(), 0.85F, 0.82F + this.m_217043_().m_188501_() * 0.16F);
            serverLevel.m_46796_(2001, obstruction, Block.m_49956_(state));
        }

        if (blockBreakTicks >= requiredTicks) {
            // After the block is removed, the progress overlay is cleared and every counter is
            // reset, so the next obstruction starts fresh, and the chase path is rebuilt.
            serverLevel.m_46953_(obstruction, true, this);
            serverLevel.m_6801_(this.m_19879_(), obstruction, -1);
            breakingBlock = null;
            blockBreakTicks = 0;
            lastBreakStage = -1;
            lowMovementTicks = 0;
            this.m_21573_().m_5624_(target, CHASE_SPEED);
        }
    }

    private BlockPos findPathObstruction(LivingEntity target) {
        Vec3 direction = horizontalDirectionTo(target);
        if (direction.m_82556_() <= 0.000001D) {
            return null;
        }

        // Probes a point 0.9 blocks ahead toward the target, just above foot level, and checks the
        // block above it only if the feet block is not an obstruction.
        double aheadX = this.m_20185_() + direction.f_82479_ * 0.9D;
        double aheadZ = this.m_20189_() + direction.f_82481_ * 0.9D;
        BlockPos feet = BlockPos.m_274561_(aheadX, this.m_20186_() + 0.15D, aheadZ);
        BlockPos head = feet.m_7494_();

        if (isBreakableObstruction(feet)) {
            return feet;
        }
        if (isBreakableObstruction(head)) {
            return head;
        }
        return null;
    }

    private boolean isBreakableObstruction(BlockPos position) {
        BlockState state = this.m_9236_().m_8055_(position);
        // A block counts only if it is not air, has a non-empty collision shape and has
        // non-negative hardness.
        return !state.m_60795_() && !state.m_60812_(this.m_9236_(), position).m_83281_() && state.m_60800_(this.m_9236_(), position) >= 0.0F;
    }

    private void clearBlockBreaking() {
        if (breakingBlock != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Sends stage -1 for the abandoned block so its crack overlay does not stay behind.
            serverLevel.m_6801_(this.m_19879_(), breakingBlock, -1);
        }
        breakingBlock = null;
        blockBreakTicks = 0;
        lastBreakStage = -1;
    }

    private boolean isValidTarget(LivingEntity target) {
        // Rejects null or dead entities, the mob itself and any other ZombieMinerEntity.
        // AlphaMinerEntity is always accepted, players only when m_7500_ and m_5833_ are both
        // false, and anything else only if it is a Monster.
        if (target == null || !target.m_6084_() || target == this || target instanceof ZombieMinerEntity) {
            return false;
        }
        if (target instanceof AlphaMinerEntity) {
            return true;
        }
        if (target instanceof Player player) {
            return !player.m_7500_() && !player.m_5833_();
        }
        return target instanceof Monster;
    }

    private Vec3 horizontalDirectionTo(Entity target) {
        Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 horizontal = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
        // Returns the zero vector when the target is within 0.001 blocks horizontally; callers
        // check for this before using the direction.
        if (horizontal.m_82556_() <= 0.000001D) {
            return Vec3.f_82478_;
        }
        return horizontal.m_82541_();
    }
}
