/*
 * A self-steering projectile built on the coach mob. It drops all goals and heads for either a
 * tracked living entity or a stored fixed point. The spawner calls setTargetPoint to give a
 * destination, and setOwner to keep the shooter out of hit checks. Each m_8119_ call blends the
 * velocity toward the target, tests for a hit and moves. It explodes on a hit, when close to the
 * target, or after 160 calls. The point and both UUIDs go through the saved tag.
 */
package org.melredor.melredor.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.melredor.melredor.Murder_minecraft;

public class CoachRocketEntity extends CoachEntity {
	/**
	 * Fallback destination, kept in synced data. It is used whenever no living tracked entity
	 * resolves. It stays at 0, 0, 0 until setTargetPoint or a loaded tag writes it.
	 */
	private static final EntityDataAccessor<Float> TARGET_X = SynchedEntityData.m_135353_(CoachRocketEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> TARGET_Y = SynchedEntityData.m_135353_(CoachRocketEntity.class, EntityDataSerializers.f_135029_);
	private static final EntityDataAccessor<Float> TARGET_Z = SynchedEntityData.m_135353_(CoachRocketEntity.class, EntityDataSerializers.f_135029_);

	/**
	 * UUID skipped by this rocket's hit test. While it is null, no entity is skipped on ownership
	 * grounds.
	 */
	private UUID ownerUuid;
	/**
	 * Chased while the server level can resolve it and it passes m_6084_. Otherwise the stored
	 * point is used.
	 */
	private UUID targetUuid;

	public CoachRocketEntity(EntityType<? extends CoachRocketEntity> type, Level level) {
		super(type, level);
		this.m_20242_(true);
		this.m_20331_(true);
		this.f_19794_ = false;
	}

	@Override
	protected void m_8099_() {}

	@Override
	protected void m_8097_() {
		super.m_8097_();
		this.f_19804_.m_135372_(TARGET_X, 0.0F);
		this.f_19804_.m_135372_(TARGET_Y, 0.0F);
		this.f_19804_.m_135372_(TARGET_Z, 0.0F);
	}

	public void setOwner(Entity owner) {
		this.ownerUuid = owner.m_20148_();
	}

	public void setTargetPoint(Vec3 point, Entity target) {
		this.f_19804_.m_135381_(TARGET_X, (float) point.f_82479_);
		this.f_19804_.m_135381_(TARGET_Y, (float) point.f_82480_);
		this.f_19804_.m_135381_(TARGET_Z, (float) point.f_82481_);
		// A null target clears any earlier tracked entity, leaving only the fixed point.
		this.targetUuid = target == null ? null : target.m_20148_();
	}

	@Override
	public void m_8119_() {
		// super.m_8119_ is never called, so f_19797_ is advanced here by hand.
		this.f_19797_++;
		if (this.m_9236_().f_46443_) {
			// On the f_46443_ side, position is only extrapolated from the current velocity.
			// Steering, hit tests and explosions happen solely on the other side.
			this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
			return;
		}

		// Lifetime cap: after 160 calls the rocket explodes even if it never reached its target.
		if (this.f_19797_ > 160) {
			this.explode();
			return;
		}

		// The entity is looked up by UUID on every call. A target that is gone, or no longer
		// passes m_6084_, makes the rocket fall back to the stored point.
		Entity tracked = this.targetUuid == null ? null : ((ServerLevel) this.m_9236_()).m_8791_(this.targetUuid);
		Vec3 target = tracked instanceof LivingEntity livingTarget && livingTarget.m_6084_()
				? livingTarget.m_20191_().m_82399_()
				: new Vec3(this.f_19804_.m_135370_(TARGET_X), this.f_19804_.m_135370_(TARGET_Y), this.f_19804_.m_135370_(TARGET_Z));
		Vec3 toTarget = target.m_82546_(this.m_20182_());
		// Detonates once the offset's m_82556_ value drops below 1.4, without waiting for a
		// collision.
		if (toTarget.m_82556_() < 1.4D) {
			this.explode();
			return;
		}

		// The new velocity is 0.72 of the old one plus 0.28 of a 1.25-long step toward the target.
		// Turns are therefore gradual, and on a steady heading speed settles where v = 0.72v +
		// 0.35, that is at 1.25.
		Vec3 desired = toTarget.m_82541_().m_82490_(1.25D);
		this.m_20256_(this.m_20184_().m_82490_(0.72D).m_82549_(desired.m_82490_(0.28D)));

		// Skips entities failing m_6084_, the owner, and every CoachRocketEntity including itself,
		// so rockets fired together do not trigger each other.
		HitResult hit = ProjectileUtil.m_278158_(this, entity -> entity.m_6084_()
				&& !entity.m_20148_().equals(this.ownerUuid)
				&& !(entity instanceof CoachRocketEntity));
		// Any result other than MISS, whether a block or an entity, detonates.
		if (hit.m_6662_() != HitResult.Type.MISS) {
			this.explode();
			return;
		}

		this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
		Vec3 velocity = this.m_20184_();
		// Yaw comes from the horizontal velocity as atan2(z, x) minus 90 degrees. For example,
		// moving along +z gives 90 - 90 = 0.
		this.m_146922_((float) (Math.toDegrees(Math.atan2(velocity.f_82481_, velocity.f_82479_)) - 90.0D));
	}

	private void explode() {
		if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.m_213877_()) {
			return;
		}
		// Sends 75 blood particles, spread 1.2, 1.0 and 1.2 on the three axes, around a point 0.6
		// above the rocket.
		serverLevel.m_8767_(Murder_minecraft.BLOOD_SQUARE_PARTICLE.get(), this.m_20185_(), this.m_20186_() + 0.6D, this.m_20189_(), 75, 1.2D, 1.0D, 1.2D, 0.28D);
		serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), Murder_minecraft.COACH_FALL_SOUND.get(), SoundSource.HOSTILE, 1.35F, 1.0F);
		// A power-4.5 explosion with the rocket itself as the source. m_146870_ follows, and the
		// guard above stops a second blast.
		this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), 4.5F, Level.ExplosionInteraction.MOB);
		this.m_146870_();
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Each UUID is written only when set. The target point is always written, widened to
		// double.
		if (this.ownerUuid != null) {
			tag.m_128362_("Owner", this.ownerUuid);
		}
		if (this.targetUuid != null) {
			tag.m_128362_("TargetEntity", this.targetUuid);
		}
		tag.m_128347_("TargetX", this.f_19804_.m_135370_(TARGET_X));
		tag.m_128347_("TargetY", this.f_19804_.m_135370_(TARGET_Y));
		tag.m_128347_("TargetZ", this.f_19804_.m_135370_(TARGET_Z));
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		if (tag.m_128403_("Owner")) {
			this.ownerUuid = tag.m_128342_("Owner");
		}
		if (tag.m_128403_("TargetEntity")) {
			this.targetUuid = tag.m_128342_("TargetEntity");
		}
		// The point is always overwritten from the tag and narrowed back to float for the synced
		// data.
		this.f_19804_.m_135381_(TARGET_X, (float) tag.m_128459_("TargetX"));
		this.f_19804_.m_135381_(TARGET_Y, (float) tag.m_128459_("TargetY"));
		this.f_19804_.m_135381_(TARGET_Z, (float) tag.m_128459_("TargetZ"));
	}
}
