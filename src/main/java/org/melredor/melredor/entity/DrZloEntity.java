/*
 * A preset AlphaMinerEntity that keeps the murder sniper in hand and uses larger movement, jump
 * and aim-turn values than DelicateHatEntity. It turns on the parent's aim-snapping, infinite-ammo
 * and immediate-lock hooks, with a lock range of 64, and turns off ranged aim validation.
 */
package org.melredor.melredor.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.melredor.melredor.Murder_minecraft;

public class DrZloEntity extends AlphaMinerEntity {
	/**
	 * All fourteen entries hold the same value. They are passed with appearance index 1.
	 */
	private static final int[] DEFAULT_ARMOR = new int[]{
			0x480000, 0x480000, 0x480000, 0x480000, 0x480000, 0x480000, 0x480000,
			0x480000, 0x480000, 0x480000, 0x480000, 0x480000, 0x480000, 0x480000
	};

	public DrZloEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
		super(entityType, level);
		this.setMinerAppearance(1, DEFAULT_ARMOR);
	}

	@Override
	public void equipRandomWeapon() {
		// Re-equips only when the main hand lacks the sniper. The 0.35 m_21409_ value for that
		// slot is set on every call.
		if (!this.m_21205_().m_150930_(Murder_minecraft.MURDER_SNIPER.get())) {
			this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Murder_minecraft.MURDER_SNIPER.get()));
		}
		this.m_21409_(EquipmentSlot.MAINHAND, 0.35F);
	}

	@Override
	protected int sniperShotCooldownTicks() {
		return 1;
	}

	@Override
	protected double movementSpeedMultiplier() {
		return 1.5D;
	}

	@Override
	protected double jumpStrengthMultiplier() {
		return 1.5D;
	}

	@Override
	protected float aimTurnSpeed() {
		return 180.0F;
	}

	@Override
	protected boolean snapsAimToTarget() {
		return true;
	}

	@Override
	protected boolean hasInfiniteAmmo() {
		return true;
	}

	@Override
	protected boolean requiresRangedAimValidation() {
		return false;
	}

	@Override
	protected boolean usesImmediateTargetLock() {
		return true;
	}

	@Override
	protected double immediateTargetRange() {
		return 64.0D;
	}
}
