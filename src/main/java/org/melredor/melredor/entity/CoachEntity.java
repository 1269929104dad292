/*
 * A melee mob that reports its animation through one synced integer. Each m_7327_ call starts a
 * 16-count attack timer, sets the state to ANIMATION_ATTACKING and plays the coach laughter sound.
 * Each m_8119_ call on the side where f_46443_ is false counts the timer down and rewrites the
 * state, so the state falls back to ANIMATION_NORMAL once the timer reaches zero.
 * getMurderMobAnimationState reads that synced value back.
 */
package org.melredor.melredor.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.melredor.melredor.Murder_minecraft;

public class CoachEntity extends PathfinderMob implements AnimatedMurderMob {
	/**
	 * Synced integer key that holds one of the AnimatedMurderMob codes. m_8097_ must register it
	 * before m_8119_ or m_7327_ can set it.
	 */
	private static final EntityDataAccessor<Integer> ANIMATION_STATE = SynchedEntityData.m_135353_(CoachEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * Set to 16 by m_7327_ and lowered by one per server-side m_8119_ call. While it is above
	 * zero, the synced state stays at ANIMATION_ATTACKING.
	 */
	private int attackAnimationTicks;

	public CoachEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
		super(entityType, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.m_21552_()
				.m_22268_(Attributes.f_22276_, 30.0D)
				.m_22268_(Attributes.f_22279_, 0.25D)
				.m_22268_(Attributes.f_22277_, 28.0D)
				.m_22268_(Attributes.f_22281_, 7.0D)
				.m_22268_(Attributes.f_22282_, 0.8D);
	}

	@Override
	protected void m_8099_() {
		this.f_21345_.m_25352_(0, new FloatGoal(this));
		this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.35D, true));
		this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
		this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
		this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
		// The predicate rejects only this mob itself and anything failing m_6084_. Other
		// CoachEntity instances are therefore valid targets too.
		this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 5, true, false, target -> target != this && target.m_6084_()));
	}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		// Registers the animation key after the parent's keys. Every later set of ANIMATION_STATE
		// depends on this entry existing.
		this.f_19804_.m_135372_(ANIMATION_STATE, ANIMATION_NORMAL);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (!this.m_9236_().f_46443_) {
			if (this.attackAnimationTicks > 0) {
				this.attackAnimationTicks--;
			}
			// The state is written on every call, so it switches back on the call that brings the
			// timer to zero. For example, after m_7327_ sets 16, the sixteenth following call
			// reaches 0 and writes ANIMATION_NORMAL.
			this.f_19804_.m_135381_(ANIMATION_STATE, this.attackAnimationTicks > 0 ? ANIMATION_ATTACKING : ANIMATION_NORMAL);
		}
	}

	@Override
	public boolean m_7327_(Entity target) {
		this.attackAnimationTicks = 16;
		this.f_19804_.m_135381_(ANIMATION_STATE, ANIMATION_ATTACKING);
		this.m_5496_(Murder_minecraft.COACH_LAUGHTER_SOUND.get(), 1.1F, 0.92F + this.f_19796_.m_188501_() * 0.12F);
		return super.m_7327_(target);
	}

	@Override
	protected SoundEvent m_7515_() {
		// Laughter is picked only when f_19796_.m_188503_(4) returns 0. Any other result picks
		// breathing.
		return this.f_19796_.m_188503_(4) == 0
				? Murder_minecraft.COACH_LAUGHTER_SOUND.get()
				: Murder_minecraft.COACH_BREATHING_SOUND.get();
	}

	@Override
	protected SoundEvent m_7975_(DamageSource damageSource) {
		return Murder_minecraft.COACH_HURT_SOUND.get();
	}

	@Override
	protected SoundEvent m_5592_() {
		return Murder_minecraft.COACH_FALL_SOUND.get();
	}

	@Override
	public int m_8100_() {
		return 90;
	}

	@Override
	public int getMurderMobAnimationState() {
		return this.f_19804_.m_135370_(ANIMATION_STATE);
	}
}
