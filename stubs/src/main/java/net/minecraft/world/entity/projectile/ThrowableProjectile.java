// Stand-in for net.minecraft.world.entity.projectile.ThrowableProjectile: flies by its motion with drag 0.99 and gravity, hitting blocks and entities on the way.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    private static final double DRAG = 0.99D;

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, level);
        this.m_146884_(new Vec3(owner.m_20185_(), owner.m_20188_() - 0.1D, owner.m_20189_()));
        this.setOwner(owner);
    }

    protected float m_7139_() {
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.checkLeftOwner();
        HitResult hit = ProjectileUtil.m_278158_(this, this::canHitEntity);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            this.m_6532_(hit);
        }
        Vec3 motion = this.m_20184_();
        Vec3 next = this.m_20182_().m_82549_(motion);
        // Minecraft drags at 0.8 in water with bubble particles; this stub always uses 0.99.
        motion = motion.m_82490_(DRAG);
        if (!this.m_20068_()) {
            motion = motion.m_82520_(0.0D, -this.m_7139_(), 0.0D);
        }
        this.m_20256_(motion);
        this.m_146884_(next);
    }
}
