/*
 * A mob that always reports ANIMATION_NORMAL and calls m_21557_(true) when built. Its three
 * attribute base values are 20, 0 and 0.
 */
package org.melredor.melredor.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class DemoAnimationEntity extends PathfinderMob implements AnimatedMurderMob {
	public DemoAnimationEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
		super(entityType, level);
		this.m_21557_(true);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return PathfinderMob.m_21552_()
				.m_22268_(Attributes.f_22276_, 20.0D)
				.m_22268_(Attributes.f_22279_, 0.0D)
				.m_22268_(Attributes.f_22277_, 0.0D);
	}

	@Override
	public int getMurderMobAnimationState() {
		// Constant, so no other animation code is ever reported for this mob.
		return ANIMATION_NORMAL;
	}
}
