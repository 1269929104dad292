// Stand-in for net.minecraft.world.entity.ai.goal.LookAtPlayerGoal: now and then look at the nearest entity of a type within range for 2-4 seconds.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    private static final float PROBABILITY = 0.02F;

    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private Entity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (this.mob.m_217043_().m_188501_() >= PROBABILITY) {
            return false;
        }
        if (this.mob.m_5448_() != null) {
            this.lookAt = this.mob.m_5448_();
            return true;
        }
        double rangeSqr = (double) this.lookDistance * this.lookDistance;
        List<? extends LivingEntity> candidates = this.mob.m_9236_().m_6443_(this.lookAtType,
                this.mob.m_20191_().m_82377_(this.lookDistance, 3.0D, this.lookDistance),
                entity -> entity != this.mob && entity.m_6084_() && !entity.m_5833_());
        this.lookAt = null;
        double nearest = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            double distance = this.mob.m_20280_(candidate);
            if (distance <= rangeSqr && distance < nearest) {
                nearest = distance;
                this.lookAt = candidate;
            }
        }
        return this.lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return this.lookAt.m_6084_()
                && this.mob.m_20280_(this.lookAt) <= (double) this.lookDistance * this.lookDistance
                && this.lookTime > 0;
    }

    @Override
    public void m_8056_() {
        this.lookTime = 40 + this.mob.m_217043_().m_188503_(40);
    }

    @Override
    public void m_8041_() {
        this.lookAt = null;
    }

    @Override
    public void tick() {
        if (this.lookAt.m_6084_()) {
            this.mob.m_21563_().m_24946_(this.lookAt.m_20185_(), this.lookAt.m_20188_(), this.lookAt.m_20189_());
            this.lookTime--;
        }
    }
}
