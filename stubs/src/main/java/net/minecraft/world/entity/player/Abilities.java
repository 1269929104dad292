// Stand-in for net.minecraft.world.entity.player.Abilities: a player's abilities (instabuild = creative).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_; // instabuild
}
