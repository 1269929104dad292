// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation: steers the mob straight at an entity or a point, jumping over steps.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private static final double ARRIVAL_DISTANCE = 1.0D;
    private static final double JUMP_POWER = 0.42D;
    // LivingEntity.travel slows motion on the ground by this each tick; walking adds speed * (1 - it), so a steady walk
    // moves speed per tick and a push that the mob's own code gives it carries on and fades.
    private static final double GROUND_FRICTION = 0.6F * 0.91F;

    protected final Mob mob;
    protected final Level level;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.targetPos = null;
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public void m_26573_() {
        this.targetEntity = null;
        this.targetPos = null;
    }

    public boolean isDone() {
        return this.targetEntity == null && this.targetPos == null;
    }

    public void tick() {
        if (this.targetEntity != null && (this.targetEntity.m_213877_() || !this.targetEntity.m_6084_())) {
            m_26573_();
        }
        if (isDone()) {
            return;
        }
        Vec3 goal = this.targetEntity != null ? this.targetEntity.m_20182_() : this.targetPos;
        double dx = goal.f_82479_ - this.mob.m_20185_();
        double dz = goal.f_82481_ - this.mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        Vec3 motion = this.mob.m_20184_();
        if (distance < ARRIVAL_DISTANCE) {
            this.mob.m_20334_(0.0D, motion.f_82480_, 0.0D);
            m_26573_();
            return;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        this.mob.m_146922_(yaw);
        this.mob.f_20883_ = yaw;
        // Steering happens on the ground; in the air (a jump, a knockback) the mob keeps its motion.
        if (!this.mob.m_20096_()) {
            return;
        }
        double speed = this.speedModifier * this.mob.getAttributeValue(Attributes.f_22279_);
        double motionY = this.mob.f_19862_ ? JUMP_POWER : motion.f_82480_;
        double acceleration = speed * (1.0D - GROUND_FRICTION);
        this.mob.m_20334_(motion.f_82479_ + dx / distance * acceleration, motionY,
                motion.f_82481_ + dz / distance * acceleration);
    }
}
