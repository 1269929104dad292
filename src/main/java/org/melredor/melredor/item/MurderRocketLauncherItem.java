/*
 * A rocket launcher that overrides MurderShotgunItem's shoot and fireWeapon to spawn a
 * CoachRocketEntity instead of the parent's shot. fireWeapon casts a ray up to LOCK_RANGE to find
 * an aim point, then looks for a pickable living entity nearer than that point to lock onto. The
 * rocket gets both the point and any locked entity. shoot adds a 32-tick cooldown, a use stat and
 * one spent shot on the stack's damage value.
 */
package org.melredor.melredor.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.melredor.melredor.Murder_minecraft;
import org.melredor.melredor.entity.CoachRocketEntity;

public class MurderRocketLauncherItem extends MurderShotgunItem {
    /**
     * Length in blocks of both the aim ray and the lock-on search.
     */
    private static final double LOCK_RANGE = 96.0D;

    public MurderRocketLauncherItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void shoot(ServerPlayer player, ItemStack stack) {
        fireWeapon(player.m_9236_(), player, player.m_20154_(), SoundSource.PLAYERS);
        player.m_36335_().m_41524_(this, 32);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        if (!player.m_150110_().f_35937_) {
            // Counts spent shots the same way as the pistol, capped at m_41776_.
            stack.m_41721_(Math.min(stack.m_41776_(), stack.m_41773_() + 1));
        }
    }

    @Override
    public void fireWeapon(Level level, LivingEntity shooter, Vec3 aim, SoundSource source) {
        // Rockets spawn only where f_46443_ is false; the other side returns without doing
        // anything.
        if (level.f_46443_) {
            return;
        }
        Vec3 start = shooter.m_146892_();
        Vec3 direction = aim.m_82541_();
        Vec3 end = start.m_82549_(direction.m_82490_(LOCK_RANGE));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));
        // Aims at the block hit or, if there is none, at the full-range end point; the squared
        // distance to this point also limits the entity search below.
        Vec3 targetPoint = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        // Lock onto the first living entity in front of the aimed block, if any
        EntityHitResult entityHit = ProjectileUtil.m_37287_(shooter, start, end,
                shooter.m_20191_().m_82369_(direction.m_82490_(LOCK_RANGE)).m_82400_(1.25D),
                entity -> entity instanceof LivingEntity living
                        && living.m_6084_()
                        && entity != shooter
                        && !living.m_5833_()
                        && entity.m_6087_(),
                start.m_82557_(targetPoint));

        CoachRocketEntity rocket = Murder_minecraft.COACH_ROCKET.get().m_20615_(level);
        // If entity creation returns null, nothing is fired.
        if (rocket == null) {
            return;
        }
        Vec3 spawn = start.m_82549_(direction.m_82490_(1.2D));
        // Spawns 1.2 blocks ahead along the aim and 0.35 below eye height, facing the shooter's
        // rotation.
        rocket.m_7678_(spawn.f_82479_, spawn.f_82480_ - 0.35D, spawn.f_82481_,
                shooter.m_146908_(), shooter.m_146909_());
        rocket.setOwner(shooter);
        // The locked entity is passed when one was found; otherwise null is passed, so the rocket
        // has only the point.
        rocket.setTargetPoint(targetPoint, entityHit == null ? null : entityHit.m_82443_());
        // The initial speed is 1.15 along the normalized aim direction.
        rocket.m_20256_(direction.m_82490_(1.15D));
        level.m_7967_(rocket);
    }
}
