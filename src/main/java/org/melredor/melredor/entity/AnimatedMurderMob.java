/*
 * Integer animation-state codes, plus an accessor that mobs implement to report which code
 * currently applies.
 */
package org.melredor.melredor.entity;

public interface AnimatedMurderMob {
	int ANIMATION_NORMAL = 0;
	int ANIMATION_CROUCHING = 1;
	int ANIMATION_STANDING_FROM_CROUCH = 2;
	int ANIMATION_ATTACKING = 3;
	int ANIMATION_JUMPING = 4;
	int ANIMATION_PISTOL_SHOOTING = 5;

	int getMurderMobAnimationState();
}
