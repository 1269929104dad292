// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector: runs goals by priority, a flag held by one goal at a time.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        boolean canBeReplacedBy(Entry other) {
            return this.goal.isInterruptable() && other.priority < this.priority;
        }
    }

    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        this.goals.add(new Entry(priority, goal));
        // Goals are kept sorted by priority here, whereas Minecraft keeps them in the order they
        // were added.
        this.goals.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void tick() {
        for (Entry entry : this.goals) {
            if (entry.running && !entry.goal.m_8045_()) {
                stop(entry);
            }
        }

        for (Entry entry : this.goals) {
            // No flag can be disabled in this stub, unlike Minecraft's setControlFlag, which keeps
            // goals using that flag from starting.
            if (entry.running || !flagsFreeFor(entry) || !entry.goal.m_8036_()) {
                continue;
            }
            for (Goal.Flag flag : entry.goal.getFlags()) {
                Entry holder = this.lockedFlags.get(flag);
                if (holder != null && holder.running) {
                    stop(holder);
                }
                this.lockedFlags.put(flag, entry);
            }
            entry.running = true;
            entry.goal.m_8056_();
        }

        for (Entry entry : this.goals) {
            if (entry.running) {
                entry.goal.tick();
            }
        }
    }

    private boolean flagsFreeFor(Entry entry) {
        for (Goal.Flag flag : entry.goal.getFlags()) {
            Entry holder = this.lockedFlags.get(flag);
            if (holder != null && holder.running && !holder.canBeReplacedBy(entry)) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry entry) {
        entry.running = false;
        entry.goal.m_8041_();
        this.lockedFlags.values().removeIf(holder -> holder == entry);
    }
}
