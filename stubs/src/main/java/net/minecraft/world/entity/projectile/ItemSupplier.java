// Stand-in for net.minecraft.world.entity.projectile.ItemSupplier: an entity drawn as the item it carries.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack getItem();
}
