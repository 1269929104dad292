// Stand-in for Minecraft's Explosion: hurts and pushes living entities in range with distance fall-off; blocks are left alone.
package net.minecraft.world.level;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** Minecraft's entity part of an explosion, with every entity fully exposed. */
    public void explode() {
        double reach = radius * 2.0D;
        AABB area = new AABB(x - reach - 1.0D, y - reach - 1.0D, z - reach - 1.0D, x + reach + 1.0D, y + reach + 1.0D, z + reach + 1.0D);
        Entity causing = source instanceof Projectile projectile && projectile.m_19749_() != null ? projectile.m_19749_() : source;
        DamageSource damage = new DamageSources().explosion(source, causing);
        // Minecraft hurts and pushes every entity in range that does not ignore explosions, not
        // just living ones, and lowers knockback by blast protection; this stub does neither.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, entity -> entity != source)) {
            double distance = Math.sqrt(entity.m_20275_(x, y, z)) / reach;
            if (distance > 1.0D) {
                continue;
            }
            double dx = entity.m_20185_() - x;
            double dy = entity.m_20188_() - y;
            double dz = entity.m_20189_() - z;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length == 0.0D) {
                continue;
            }
            double impact = 1.0D - distance;
            entity.m_6469_(damage, (float) (int) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
            entity.m_20256_(entity.m_20184_().m_82520_(dx / length * impact, dy / length * impact, dz / length * impact));
        }
    }
}
