// Stand-in for net.minecraft.world.item.Items: the vanilla items the mod names (registered as minecraft:<name>).
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item f_41905_ = new Item(new Item.Properties()); // STONE
    public static final Item f_42403_ = new Item(new Item.Properties()); // GUNPOWDER
    public static final Item f_42416_ = new Item(new Item.Properties()); // IRON_INGOT
    public static final Item f_42580_ = new Item(new Item.Properties()); // COOKED_BEEF

    private Items() {
    }
}
