// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil: finds the nearest block or entity box along a segment.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private static final double PROJECTILE_MARGIN = 0.3D;

    private ProjectileUtil() {
    }

    // The nearest entity (other than the shooter) whose box the segment start -> end crosses within maxDistanceSqr;
    // a box holding the start counts at distance 0.
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter,
            double maxDistanceSqr) {
        double nearest = maxDistanceSqr;
        Entity hitEntity = null;
        Vec3 hitLocation = null;
        for (Entity candidate : shooter.m_9236_().m_6443_(Entity.class, searchBox, e -> e != shooter && filter.test(e))) {
            // Minecraft inflates each box by the entity's pick radius and gives entities sharing
            // the shooter's root vehicle special handling; this stub uses the bare box and treats
            // them like any other entity.
            AABB box = candidate.m_20191_();
            Optional<Vec3> crossing = box.m_82371_(start, end);
            if (box.contains(start)) {
                if (nearest >= 0.0D) {
                    hitEntity = candidate;
                    hitLocation = crossing.orElse(start);
                    nearest = 0.0D;
                }
            } else if (crossing.isPresent()) {
                double distance = start.m_82557_(crossing.get());
                if (distance < nearest || nearest == 0.0D) {
                    hitEntity = candidate;
                    hitLocation = crossing.get();
                    nearest = distance;
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitLocation);
    }

    // Where the entity's next step (its current motion) first hits a block or, before that, an entity box (inflated by 0.3).
    public static HitResult m_278158_(Entity entity, Predicate<Entity> filter) {
        Vec3 motion = entity.m_20184_();
        Level level = entity.m_9236_();
        Vec3 start = entity.m_20182_();
        Vec3 end = start.m_82549_(motion);
        HitResult hit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            end = hit.m_82450_();
        }
        AABB searchBox = entity.m_20191_().m_82369_(motion).m_82400_(1.0D);
        double nearest = Double.MAX_VALUE;
        Entity hitEntity = null;
        for (Entity candidate : level.m_6443_(Entity.class, searchBox, e -> e != entity && filter.test(e))) {
            Optional<Vec3> crossing = candidate.m_20191_().m_82400_(PROJECTILE_MARGIN).m_82371_(start, end);
            if (crossing.isPresent()) {
                double distance = start.m_82557_(crossing.get());
                if (distance < nearest) {
                    hitEntity = candidate;
                    nearest = distance;
                }
            }
        }
        return hitEntity == null ? hit : new EntityHitResult(hitEntity, hitEntity.m_20182_());
    }
}
