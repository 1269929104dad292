// Stand-in for net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: now and then target the nearest attackable entity of a type within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    private final int randomInterval;
    @Nullable
    private final Predicate<LivingEntity> targetSelector;
    protected LivingEntity target;

    // mustReach is accepted as in Minecraft; steering straight at a target reaches every spot, so it needs no check.
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
            @Nullable Predicate<LivingEntity> targetSelector) {
        super(mob, mustSee);
        this.targetType = targetType;
        // Kept as given. Minecraft stores half of it, rounded up, because its goal selector checks
        // goals only every other tick.
        this.randomInterval = randomInterval;
        this.targetSelector = targetSelector;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (this.randomInterval > 0 && this.mob.m_217043_().m_188503_(this.randomInterval) != 0) {
            return false;
        }
        findTarget();
        return this.target != null;
    }

    protected void findTarget() {
        double range = getFollowDistance();
        List<T> candidates = this.mob.m_9236_().m_6443_(this.targetType, this.mob.m_20191_().m_82377_(range, 4.0D, range),
                entity -> this.targetSelector == null || this.targetSelector.test(entity));
        this.target = null;
        double nearest = Double.MAX_VALUE;
        for (T candidate : candidates) {
            double distance = this.mob.m_20280_(candidate);
            if (distance < nearest && canAttack(candidate, true)) {
                nearest = distance;
                this.target = candidate;
            }
        }
    }

    @Override
    public void m_8056_() {
        this.mob.m_6710_(this.target);
        super.m_8056_();
    }
}
