// Stand-in for Minecraft's Pose: the body poses this stand-in tells apart.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    CROUCHING
}
