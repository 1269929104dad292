// Stand-in for net.minecraft.world.entity.HumanoidArm: left or right arm (used by arm poses when rendering).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
