// Stand-in for net.minecraft.world.item.ItemCooldowns: per-item cooldowns counted down by tick().
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remainingTicks = new HashMap<>();

    public void m_41524_(Item item, int ticks) {
        remainingTicks.put(item, ticks);
    }

    public boolean m_41519_(Item item) {
        return remainingTicks.getOrDefault(item, 0) > 0;
    }

    /** One game tick passes (call once per tick for the shared cooldowns). */
    public void tick() {
        remainingTicks.replaceAll((item, ticks) -> ticks - 1);
        remainingTicks.values().removeIf(ticks -> ticks <= 0);
    }
}
