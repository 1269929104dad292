/*
 * A hitscan pistol that tracks ammo in the stack's damage value: each shot adds one, and reload
 * resets it to zero for one gunpowder. shoot calls the static fire, which other shooters can also
 * call with their own target, damage, range and sound source. fire uses findShot to cast a ray
 * against blocks and then pick the nearest living entity in front of the block hit. It then
 * applies damage and horizontal knockback and, on a ServerLevel, draws muzzle and tracer
 * particles. The player path adds recoil, a cooldown and a use stat on top.
 */
package org.melredor.melredor.item;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.melredor.melredor.Murder_minecraft;

public class MurderPistolItem extends Item {
    /**
     * Ray length in blocks for the player's shot; fire takes range as a parameter, so other
     * callers can use a different one.
     */
    private static final double RANGE = 42.0D;
    private static final float DAMAGE = 7.0F;
    private static final int COOLDOWN_TICKS = 10;

    public MurderPistolItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Returns the held stack through m_19100_ and fires nothing; firing and reloading happen
        // only through shoot and reload.
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }

    public void shoot(ServerPlayer player, ItemStack stack) {
        // No target is passed, so the ray follows the player's m_20154_ direction.
        fire(player.m_9236_(), player, null, DAMAGE, RANGE, SoundSource.PLAYERS);
        applyRecoil(player, 0.14D);
        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // Damage value counts spent shots
        if (!player.m_150110_().f_35937_) {
            // Capped at m_41776_: with a maximum of 6, a seventh shot still fires but the value
            // stays at 6.
            stack.m_41721_(Math.min(stack.m_41776_(), stack.m_41773_() + 1));
        }
    }

    public boolean reload(ServerPlayer player, ItemStack stack) {
        // A stack with no spent shots needs no reload and uses no gunpowder.
        if (stack.m_41773_() == 0) {
            return false;
        }
        if (!player.m_150110_().f_35937_) {
            // A negative slot means no matching gunpowder stack was found, so the reload fails
            // with a message.
            int slot = player.m_150109_().m_36030_(new ItemStack(Items.f_42403_));
            if (slot < 0) {
                player.m_213846_(Component.m_237113_("Need Gunpowder to reload."));
                return false;
            }
            // One item is removed before the ammo refills, so an earlier failure leaves both the
            // inventory and the ammo unchanged.
            player.m_150109_().m_8020_(slot).m_41774_(1);
        }
        stack.m_41721_(0);
        // Reloading locks the item for 30 ticks, longer than the 10-tick shot cooldown.
        player.m_36335_().m_41524_(this, 30);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11841_, SoundSource.PLAYERS, 0.8F, 1.08F);
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (stack.m_41763_()) {
            // Remaining shots are the maximum minus the spent ones; for example, a maximum of 8
            // with damage 3 shows Shots: 5 / 8, turning red at zero.
            int shots = stack.m_41776_() - stack.m_41773_();
            tooltip.add(Component.m_237113_("Shots: " + shots + " / " + stack.m_41776_())
                    .m_130940_(shots <= 0 ? ChatFormatting.RED : ChatFormatting.AQUA));
            tooltip.add(Component.m_237113_("Sneak + Right-click: reload with Gunpowder").m_130940_(ChatFormatting.GRAY));
        }
    }

    public static boolean fire(Level level, LivingEntity shooter, @Nullable LivingEntity target,
                               float damage, double range, SoundSource source) {
        ShotResult shot = findShot(level, shooter, target, range);
        level.m_6263_(null, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
                Murder_minecraft.MURDER_PISTOL_SHOOT.get(), source, 1.0F,
                0.92F + shooter.m_217043_().m_188501_() * 0.16F);

        if (shot.target() != null) {
            // Players and other shooters get different damage sources from m_269291_.
            if (shooter instanceof Player player) {
                shot.target().m_6469_(player.m_269291_().m_269075_(player), damage);
            } else {
                shot.target().m_6469_(shooter.m_269291_().m_269333_(shooter), damage);
            }
            Vec3 knockback = shot.target().m_20182_().m_82546_(shooter.m_20182_());
            // Knockback is skipped when shooter and target stand at almost the same spot, since
            // that near-zero vector has no usable direction to normalize.
            if (knockback.m_82556_() > 1.0E-6D) {
                Vec3 scaled = knockback.m_82541_().m_82490_(0.45D);
                // Only the horizontal push follows the direction; the upward lift is a fixed 0.12.
                shot.target().m_5997_(scaled.f_82479_, 0.12D, scaled.f_82481_);
            }
        }
        if (level instanceof ServerLevel serverLevel) {
            spawnShotParticles(serverLevel, shooter.m_146892_(), shot.hitPosition());
        }
        // True only if a living entity was hit, which lets non-player callers react to a hit.
        return shot.target() != null;
    }

    private static ShotResult findShot(Level level, LivingEntity shooter, @Nullable LivingEntity target, double range) {
        Vec3 start = shooter.m_146892_();
        // With a target, the ray runs from eye to eye toward it; otherwise it follows the
        // shooter's m_20154_ direction.
        Vec3 look = target != null
                ? target.m_146892_().m_82546_(start).m_82541_()
                : shooter.m_20154_();
        Vec3 end = start.m_82549_(look.m_82490_(range));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, shooter));
        // Entities beyond the first block hit are out of reach, and with no block hit the full
        // range counts; comparing squared distances avoids square roots.
        double maxDistanceSqr = blockHit.m_6662_() == HitResult.Type.MISS
                ? range * range
                : start.m_82557_(blockHit.m_82450_());

        // Pick the closest living entity along the ray that is not behind a block
        LivingEntity bestTarget = null;
        Vec3 bestHit = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        double bestDistanceSqr = maxDistanceSqr;
        // The box is the shooter's bounds swept along the ray and grown by 1, so only entities
        // near the path are tested.
        AABB searchBox = shooter.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D);

        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, searchBox,
                entity -> entity != shooter && entity.m_6084_() && !entity.m_5833_())) {
            // Hit boxes are widened by 0.3 so near misses still count.
            AABB hitBox = candidate.m_20191_().m_82400_(0.3D);
            Optional<Vec3> candidateHit = hitBox.m_82371_(start, end);
            if (candidateHit.isEmpty()) {
                continue;
            }
            double distanceSqr = start.m_82557_(candidateHit.get());
            // Strict less-than keeps the earlier candidate on an exact tie, and a hit farther than
            // the block distance never replaces the block point.
            if (distanceSqr < bestDistanceSqr) {
                bestTarget = candidate;
                bestHit = candidateHit.get();
                bestDistanceSqr = distanceSqr;
            }
        }
        return new ShotResult(bestTarget, bestHit);
    }

    private static void applyRecoil(Player player, double strength) {
        if (player.m_6144_()) {
            // Multipliers stack: with m_20142_ true and m_20096_ false, 0.14 becomes 0.14 × 1.25 ×
            // 1.2 = 0.21.
            strength *= 0.6D;
        } else if (player.m_20142_()) {
            strength *= 1.25D;
        }
        if (!player.m_20096_()) {
            strength *= 1.2D;
        }

        Vec3 look = player.m_20154_();
        // Pushes opposite the look direction horizontally and adds a fixed 0.08 upward.
        player.m_20256_(player.m_20184_().m_82520_(-look.f_82479_ * strength, 0.08D,
                -look.f_82481_ * strength));
    }

    private static void spawnShotParticles(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 path = end.m_82546_(start);
        double length = path.m_82553_();
        // A near-zero path has no direction to normalize, so no particles are drawn.
        if (length <= 1.0E-4D) {
            return;
        }

        Vec3 direction = path.m_82541_();
        // About one tracer step per 0.67 blocks, clamped to 4 through 18: a 10-block shot gives 15
        // steps, and a 42-block shot gives 18.
        int steps = Math.min(18, Math.max(4, (int) (length * 1.5D)));
        // Muzzle puffs appear 0.8 blocks ahead of the eye rather than at it.
        Vec3 muzzle = start.m_82549_(direction.m_82490_(0.8D));
        level.m_8767_(ParticleTypes.f_123744_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                6, 0.03D, 0.03D, 0.03D, 0.015D);
        level.m_8767_(ParticleTypes.f_123762_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                4, 0.03D, 0.03D, 0.03D, 0.01D);

        // Tracer along the bullet path
        for (int i = 1; i <= steps; i++) {
            // Steps run from 1 to steps, so the last particle lands on end and none sits at the
            // eye.
            Vec3 position = start.m_82549_(direction.m_82490_(length * i / steps));
            level.m_8767_(ParticleTypes.f_123797_, position.f_82479_, position.f_82480_, position.f_82481_,
                    1, 0.01D, 0.01D, 0.01D, 0.0D);
        }
        level.m_8767_(ParticleTypes.f_123762_, end.f_82479_, end.f_82480_, end.f_82481_,
                4, 0.04D, 0.04D, 0.04D, 0.01D);
    }

    /**
     * target is null when nothing living was hit, and hitPosition is then the block hit or the
     * ray's end.
     */
    private record ShotResult(LivingEntity target, Vec3 hitPosition) {
    }
}
