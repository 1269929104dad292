/*
 * A throwable projectile that shows Items.f_41905_ and deals 4 damage to an entity it hits. It is
 * discarded after any impact on the side where f_46443_ is false. The owner constructor ties in
 * the thrower, which m_19749_ then supplies to the damage source. Spawning uses the Forge spawn
 * packet so the client can create this custom entity.
 */
package org.melredor.melredor.entity;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

import org.melredor.melredor.Murder_minecraft;

public class MinerThrownItemEntity extends ThrowableItemProjectile {
	public MinerThrownItemEntity(EntityType<? extends MinerThrownItemEntity> type, Level level) {
		super(type, level);
	}

	public MinerThrownItemEntity(Level level, LivingEntity owner) {
		super(Murder_minecraft.MINER_THROWN_ITEM.get(), owner, level);
	}

	@Override
	protected Item m_7881_() {
		return Items.f_41905_;
	}

	@Override
	protected float m_7139_() {
		return 0.055F;
	}

	@Override
	protected void m_5790_(EntityHitResult hit) {
		super.m_5790_(hit);
		if (!this.m_9236_().f_46443_) {
			// Damage is applied only where f_46443_ is false, with this projectile as the direct
			// source.
			hit.m_82443_().m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()), 4.0F);
		}
	}

	@Override
	protected void m_6532_(HitResult hit) {
		super.m_6532_(hit);
		if (!this.m_9236_().f_46443_) {
			this.m_146870_();
		}
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
