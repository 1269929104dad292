// Stand-in for net.minecraft.world.entity.player.Inventory: a player's 36 main slots and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SIZE = 36;

    public final Player player;
    public int selected;
    private final ItemStack[] items = new ItemStack[SIZE];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public int getContainerSize() {
        return SIZE;
    }

    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < SIZE ? items[slot] : ItemStack.f_41583_;
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelected() {
        return m_8020_(selected);
    }

    /** The first slot holding the same item with the same tags, or -1. */
    public int m_36030_(ItemStack stack) {
        for (int slot = 0; slot < SIZE; slot++) {
            if (!items[slot].m_41619_() && ItemStack.isSameItemSameTags(stack, items[slot])) return slot;
        }
        return -1;
    }

    /** Takes up to count items out of the slot and returns them (empty when the slot is empty). */
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41777_();
        taken.m_41764_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) items[slot] = ItemStack.f_41583_;
        return taken;
    }

    /**
     * Puts the stack in: first onto matching stacks (up to their stack size), then into empty slots.
     * The given stack shrinks by what was taken; returns true if anything was taken.
     */
    public boolean add(ItemStack stack) {
        int before = stack.m_41613_();
        for (int slot = 0; slot < SIZE && !stack.m_41619_(); slot++) {
            ItemStack existing = items[slot];
            if (!existing.m_41619_() && ItemStack.isSameItemSameTags(existing, stack)) {
                int moved = Math.min(stack.m_41613_(), existing.getMaxStackSize() - existing.m_41613_());
                if (moved > 0) {
                    existing.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int slot = 0; slot < SIZE && !stack.m_41619_(); slot++) {
            if (items[slot].m_41619_()) {
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(Math.min(stack.m_41613_(), stack.getMaxStackSize()));
                items[slot] = placed;
                stack.m_41774_(placed.m_41613_());
            }
        }
        return stack.m_41613_() < before;
    }
}
