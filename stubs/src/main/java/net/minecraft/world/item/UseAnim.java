// Stand-in for net.minecraft.world.item.UseAnim: the animation shown while an item is being used.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    EAT,
    BOW
}
