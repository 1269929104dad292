// Stand-in for net.minecraft.world.entity.ai.control.LookControl: turns the mob's head (and body, within 75 degrees) toward a wanted point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private static final float DEFAULT_Y_SPEED = 10.0F;
    private static final float DEFAULT_X_SPEED = 40.0F;
    private static final float MAX_HEAD_BODY_ANGLE = 75.0F;

    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24946_(double x, double y, double z) {
        setLookAt(x, y, z, DEFAULT_Y_SPEED, DEFAULT_X_SPEED);
    }

    /**
     * Always aims at eye height; the game uses the box middle for non-living entities.
     */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    private void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    /**
     * The game's tick first resets pitch to zero; this one keeps it.
     */
    public void tick() {
        float head = this.mob.getYHeadRot();
        if (this.lookAtCooldown > 0) {
            this.lookAtCooldown--;
            double dx = this.wantedX - this.mob.m_20185_();
            double dy = this.wantedY - this.mob.m_20188_();
            double dz = this.wantedZ - this.mob.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dx) > 1.0E-5D || Math.abs(dz) > 1.0E-5D) {
                float wantedYRot = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
                head = Mth.m_14148_(head, wantedYRot, this.yMaxRotSpeed);
            }
            if (Math.abs(dy) > 1.0E-5D || horizontal > 1.0E-5D) {
                float wantedXRot = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
                this.mob.m_146926_(Mth.m_14148_(this.mob.m_146909_(), wantedXRot, this.xMaxRotAngle));
            }
        } else {
            head = Mth.m_14148_(head, this.mob.f_20883_, 10.0F);
        }
        this.mob.m_5616_(head);
        // The game keeps the head within 75 degrees of the body, only while navigating; here the
        // body follows the head, e.g. body 100, head 0 gives body 75.
        float bodyOffset = wrapDegrees(this.mob.f_20883_ - head);
        if (bodyOffset > MAX_HEAD_BODY_ANGLE) {
            this.mob.f_20883_ = head + MAX_HEAD_BODY_ANGLE;
        } else if (bodyOffset < -MAX_HEAD_BODY_ANGLE) {
            this.mob.f_20883_ = head - MAX_HEAD_BODY_ANGLE;
        }
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        } else if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
