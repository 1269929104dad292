/*
 * A thrown grenade that bounces off blocks and entities and explodes only when its fuse runs out,
 * never on impact. fuse starts at 60 and drops by one on each m_8119_ call where f_46443_ is
 * false; those calls also emit one fuse particle. At zero the grenade plays the explosion sound,
 * makes a power-4 explosion with the thrower as source, and removes itself. The remaining fuse is
 * saved with the tag, so a reloaded grenade keeps its countdown.
 */
package org.melredor.melredor.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.melredor.melredor.Murder_minecraft;

public class MurderGrenadeEntity extends ThrowableItemProjectile {
	private static final int FUSE_TICKS = 60;

	/**
	 * A loaded tag can overwrite this before counting resumes. The value reached zero or below
	 * triggers the explosion.
	 */
	private int fuse = FUSE_TICKS;

	public MurderGrenadeEntity(EntityType<? extends MurderGrenadeEntity> type, Level level) {
		super(type, level);
	}

	public MurderGrenadeEntity(Level level, LivingEntity owner) {
		super(Murder_minecraft.MURDER_GRENADE_ENTITY.get(), owner, level);
	}

	@Override
	protected Item m_7881_() {
		return Murder_minecraft.MURDER_GRENADE.get();
	}

	@Override
	protected float m_7139_() {
		return 0.045F;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
			serverLevel.m_8767_(Murder_minecraft.GRENADE_FUSE_PARTICLE.get(), this.m_20185_(), this.m_20186_() + 0.08D, this.m_20189_(), 1, 0.025D, 0.018D, 0.025D, 0.018D);
		}
		if (!this.m_9236_().f_46443_ && --this.fuse <= 0) {
			this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), Murder_minecraft.GRENADE_EXPLOSION_SOUND.get(), SoundSource.BLOCKS, 1.4F, 0.92F + this.f_19796_.m_188501_() * 0.12F);
			this.m_9236_().m_254849_(this.m_19749_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 4.0F, Level.ExplosionInteraction.MOB);
			this.m_146870_();
		}
	}

	@Override
	protected void m_8060_(BlockHitResult hit) {
		Vec3 movement = this.m_20184_();
		// Each axis the hit face points along is reversed and damped: by 0.55 for x and z and by
		// 0.45 for y. The other axes keep their value, then all three are scaled by 0.82. For
		// example, landing on a top face with y velocity -1 gives y = 0.45 * 0.82 = 0.369 upward.
		double x = hit.m_82434_().m_122429_() == 0 ? movement.f_82479_ : -movement.f_82479_ * 0.55D;
		double y = hit.m_82434_().m_122430_() == 0 ? movement.f_82480_ : -movement.f_82480_ * 0.45D;
		double z = hit.m_82434_().m_122431_() == 0 ? movement.f_82481_ : -movement.f_82481_ * 0.55D;
		this.m_20334_(x * 0.82D, y * 0.82D, z * 0.82D);
		// The grenade is placed 0.02 off the hit point along the face direction, so its next move
		// starts outside the block.
		this.m_146884_(hit.m_82450_().m_82520_(hit.m_82434_().m_122429_() * 0.02D, hit.m_82434_().m_122430_() * 0.02D, hit.m_82434_().m_122431_() * 0.02D));
	}

	@Override
	protected void m_5790_(EntityHitResult hit) {
		if (!this.m_9236_().f_46443_) {
			// Deals only 1 damage. Velocity is then reversed and cut to a quarter, so the grenade
			// rebounds without being removed.
			hit.m_82443_().m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()), 1.0F);
		}
		this.m_20256_(this.m_20184_().m_82490_(-0.25D));
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128405_("Fuse", this.fuse);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		// Only a tag that has a Fuse entry changes the countdown. Otherwise the field keeps its
		// starting value of 60.
		if (tag.m_128441_("Fuse")) {
			this.fuse = tag.m_128451_("Fuse");
		}
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
