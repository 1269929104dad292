// Stand-in for Minecraft's Input: the local player's movement impulses from the keys.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
}
