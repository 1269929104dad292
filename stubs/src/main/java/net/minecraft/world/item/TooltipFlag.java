// Stand-in for net.minecraft.world.item.TooltipFlag: whether advanced tooltips are on (f_256752_ NORMAL: off).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false; // NORMAL

    boolean isAdvanced();
}
