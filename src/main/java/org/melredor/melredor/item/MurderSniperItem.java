/*
 * Single-shot variant of the shotgun item: fireWeapon is replaced by one ray of length 128 that
 * deals a fixed 36 damage, and shoot drops the recoil. shoot records spent shells the same way as
 * the parent, so the inherited reload and tooltip work unchanged. A particle beam is drawn from
 * just in front of the shooter to the point where the ray stopped.
 */
package org.melredor.melredor.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.melredor.melredor.Murder_minecraft;

public class MurderSniperItem extends MurderShotgunItem {
    private static final double RANGE = 128.0;
    private static final float DAMAGE = 36.0F;

    public MurderSniperItem(Properties properties) {
        super(properties);
    }

    @Override
    protected SoundEvent fireSound() {
        return Murder_minecraft.SNIPER_FIRE_SOUND.get();
    }

    @Override
    public void shoot(ServerPlayer player, ItemStack stack) {
        fireWeapon(player.m_9236_(), player, player.m_20154_(), SoundSource.PLAYERS);
        // Passes 24 to m_41524_, where the parent passes 16.
        player.m_36335_().m_41524_(this, 24);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        if (!player.m_150110_().f_35937_) {
            stack.m_41721_(Math.min(stack.m_41776_(), stack.m_41773_() + 1));
        }
    }

    @Override
    public void fireWeapon(Level level, LivingEntity shooter, Vec3 aim, SoundSource source) {
        // Returns at once on a non-server level, so no damage, sound or beam happens there.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 start = shooter.m_146892_();
        Vec3 direction = aim.m_82541_();
        Vec3 end = start.m_82549_(direction.m_82490_(RANGE));
        BlockHitResult blockHit = serverLevel.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, shooter));
        Vec3 hitPosition = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        // The entity search below is capped at this block distance, so walls still block the shot.
        double blockDistance = start.m_82557_(hitPosition);

        EntityHitResult entityHit = ProjectileUtil.m_37287_(shooter, start, end,
                shooter.m_20191_().m_82369_(direction.m_82490_(RANGE)).m_82400_(1.0), entity ->
                        entity instanceof LivingEntity living
                                && living.m_6084_()
                                && entity != shooter
                                && !living.m_5833_()
                                && entity.m_6087_(),
                blockDistance);

        // At most one target: the first qualifying living entity along the ray takes the full 36.
        if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity target) {
            hitPosition = entityHit.m_82450_();
            target.m_6469_(shooter instanceof ServerPlayer player
                    ? player.m_269291_().m_269075_(player)
                    : shooter.m_269291_().m_269333_(shooter), DAMAGE);
        }

        // The sound is fixed to SNIPER_FIRE_SOUND, while the sound source still comes from the
        // caller.
        serverLevel.m_6263_(null, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
                Murder_minecraft.SNIPER_FIRE_SOUND.get(), source, 1.25F, 1.0F);
        // The beam starts 0.65 along the aim, so it does not begin inside the shooter.
        spawnBeam(serverLevel, start.m_82549_(direction.m_82490_(0.65)), hitPosition);
    }

    private static void spawnBeam(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 path = end.m_82546_(start);
        double length = path.m_82553_();
        if (length < 0.01) {
            return;
        }
        Vec3 step = path.m_82541_().m_82490_(0.35);
        Vec3 point = start;
        // Points are 0.35 apart and count + 1 are drawn: a length of 10 gives 28 steps and 29
        // particles ending at 9.8. The cap of 380 steps covers 133, which is more than RANGE.
        int count = Math.min(380, (int)(length / 0.35));
        for (int i = 0; i <= count; i++) {
            level.m_8767_(ParticleTypes.f_175830_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            point = point.m_82549_(step);
        }
    }
}
