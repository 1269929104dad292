// Stand-in for net.minecraft.world.entity.ai.goal.FloatGoal: swim up in water; the stand-in world holds no fluids, so it never starts.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        // Only air and solid blocks exist here: a mob is never in water or lava.
        return false;
    }
}
