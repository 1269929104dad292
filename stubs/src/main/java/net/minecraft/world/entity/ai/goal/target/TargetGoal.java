// Stand-in for net.minecraft.world.entity.ai.goal.target.TargetGoal: keep the mob's target while it stays attackable, in range and (if needed) in sight.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    private static final int UNSEEN_MEMORY_TICKS = 60;

    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) {
            target = this.targetMob;
        }
        // Unlike Minecraft, this check ignores teams, so a target on the mob's own team is kept.
        // Minecraft drops such a target here.
        if (target == null || !this.mob.m_6779_(target) || !isEnemy(target)) {
            return false;
        }
        double followDistance = getFollowDistance();
        if (this.mob.m_20280_(target) > followDistance * followDistance) {
            return false;
        }
        if (this.mustSee) {
            if (this.mob.m_142582_(target)) {
                this.unseenTicks = 0;
            } else if (++this.unseenTicks > UNSEEN_MEMORY_TICKS) {
                return false;
            }
        }
        this.mob.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {
        this.unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        this.mob.m_6710_(null);
        this.targetMob = null;
    }

    protected double getFollowDistance() {
        return this.mob.getAttributeValue(Attributes.f_22277_);
    }

    // A living, visible-to-enemies target: players in creative or spectator mode are never targeted.
    protected static boolean isEnemy(LivingEntity target) {
        return target.m_6084_() && !target.m_5833_() && !(target instanceof Player player && player.m_7500_());
    }

    /**
     * Minecraft also refuses a target while the mob stands outside its home restriction. This stub
     * has no such check.
     */
    protected boolean canAttack(LivingEntity target, boolean checkRangeAndSight) {
        if (target == null || target == this.mob || !isEnemy(target) || !this.mob.m_6779_(target)) {
            return false;
        }
        if (checkRangeAndSight) {
            double followDistance = getFollowDistance();
            if (this.mob.m_20280_(target) > followDistance * followDistance) {
                return false;
            }
            return !this.mustSee || this.mob.m_142582_(target);
        }
        return true;
    }
}
