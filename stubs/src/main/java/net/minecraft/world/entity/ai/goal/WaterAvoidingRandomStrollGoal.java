// Stand-in for net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal: now and then walk to a random spot nearby (there is no water to avoid).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private static final int INTERVAL = 120;
    private static final int HORIZONTAL_RANGE = 10;

    private final PathfinderMob mob;
    private final double speedModifier;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_217043_().m_188503_(INTERVAL) != 0) {
            return false;
        }
        int span = HORIZONTAL_RANGE * 2 + 1;
        this.wantedX = this.mob.m_20185_() + this.mob.m_217043_().m_188503_(span) - HORIZONTAL_RANGE;
        // The height stays the mob's own and the spot is not checked for ground or water, unlike
        // Minecraft, which picks a land position.
        this.wantedY = this.mob.m_20186_();
        this.wantedZ = this.mob.m_20189_() + this.mob.m_217043_().m_188503_(span) - HORIZONTAL_RANGE;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !this.mob.m_21573_().isDone();
    }

    @Override
    public void m_8056_() {
        this.mob.m_21573_().moveTo(this.wantedX, this.wantedY, this.wantedZ, this.speedModifier);
    }

    @Override
    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
    }
}
