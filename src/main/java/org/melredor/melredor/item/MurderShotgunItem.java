/*
 * Shotgun item that fires eight pellets from shooter.m_146892_(), traces each pellet against
 * blocks and living entities, and then merges the hits per target into one damage call. shoot runs
 * fireWeapon, applies recoil, passes a cooldown to m_41524_ and records one spent shell in the
 * stack's m_41773_ value. reload clears that value at the cost of one inventory item, and the
 * tooltip reads the same value, so shells left equal m_41776_ minus m_41773_. fireWeapon takes its
 * sound from the overridable fireSound, so subclasses can reuse the pellet logic, and the static
 * fire lets callers fire without an item instance.
 */
package org.melredor.melredor.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.melredor.melredor.Murder_minecraft;

public class MurderShotgunItem extends Item {
    /**
     * Each pellet's random offset along the right and up axes is scaled by this value; an offset
     * of 1.0 tilts a pellet by atan(0.075), about 4.3 degrees.
     */
    private static final int PELLETS = 8;
    private static final double RANGE = 22.0;
    private static final double SPREAD = 0.075;
    /**
     * All eight pellets landing on one target add up to 80 in a single damage call.
     */
    private static final float PELLET_DAMAGE = 10.0F;
    private static final int COOLDOWN_TICKS = 16;

    public MurderShotgunItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Returns the held stack through m_19100_ without firing; firing goes through shoot, which
        // needs a ServerPlayer.
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }

    public void shoot(ServerPlayer player, ItemStack stack) {
        fireWeapon(player.m_9236_(), player, player.m_20154_(), SoundSource.PLAYERS);
        Vec3 look = player.m_20154_();
        // Recoil pushes the shooter backwards, stronger when sprinting or airborne
        double recoil = player.m_6144_() ? 0.24 : player.m_20142_() ? 0.46 : 0.38;
        // When m_20096_ is false the factor grows by 1.2, so a base of 0.38 becomes 0.456.
        if (!player.m_20096_()) {
            recoil *= 1.2;
        }
        // Only the first and third look components are used, negated, so the push opposes the
        // horizontal aim and always adds a fixed 0.12 vertically.
        player.m_20256_(player.m_20184_().m_82520_(-look.f_82479_ * recoil, 0.12, -look.f_82481_ * recoil));

        player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // Records one spent shell unless f_35937_ is set; Math.min holds the count at m_41776_, so
        // firing an empty gun leaves it at the cap.
        if (!player.m_150110_().f_35937_) {
            stack.m_41721_(Math.min(stack.m_41776_(), stack.m_41773_() + 1));
        }
    }

    public boolean reload(ServerPlayer player, ItemStack stack) {
        // With nothing spent there is nothing to reload, so no item is consumed and no cooldown
        // starts.
        if (stack.m_41773_() == 0) {
            return false;
        }
        if (!player.m_150110_().f_35937_) {
            // One item matching Items.f_42403_ is used per reload, from any inventory slot; if
            // none is found the player gets a message and the call returns false.
            int slot = player.m_150109_().m_36030_(new ItemStack(Items.f_42403_));
            if (slot < 0) {
                player.m_213846_(Component.m_237113_("Need Gunpowder to reload."));
                return false;
            }
            player.m_150109_().m_8020_(slot).m_41774_(1);
        }
        // Resetting the spent count to zero refills every shell at once, however many were used.
        stack.m_41721_(0);
        player.m_36335_().m_41524_(this, 30);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11841_, SoundSource.PLAYERS, 0.9F, 0.9F);
        return true;
    }

    public static void fire(Level level, LivingEntity shooter, Vec3 aim, SoundSource source) {
        // Always uses SHOTGUN_FIRE_SOUND, so unlike fireWeapon it ignores any fireSound override.
        fire(level, shooter, aim, source, Murder_minecraft.SHOTGUN_FIRE_SOUND.get());
    }

    public void fireWeapon(Level level, LivingEntity shooter, Vec3 aim, SoundSource source) {
        // Takes the sound from the instance's fireSound, so an override changes only the sound
        // while the pellet logic stays shared.
        fire(level, shooter, aim, source, fireSound());
    }

    protected SoundEvent fireSound() {
        return Murder_minecraft.SHOTGUN_FIRE_SOUND.get();
    }

    private static void fire(Level level, LivingEntity shooter, Vec3 aim, SoundSource source, SoundEvent sound) {
        // The pitch adds a random term scaled by 0.1 to 0.94, so repeated shots sound slightly
        // different.
        level.m_6263_(null, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(),
                sound, source, 1.15F, 0.94F + shooter.m_217043_().m_188501_() * 0.1F);
        Vec3 forward = aim.m_82541_();
        // Crossing forward with world up (0,1,0) gives a horizontal right vector for sideways
        // pellet offsets.
        Vec3 right = forward.m_82537_(new Vec3(0.0, 1.0, 0.0));
        // Aiming straight up or down leaves no usable cross product
        if (right.m_82556_() < 1.0E-6) {
            // Any fixed horizontal axis works here, since it is perpendicular to a vertical aim.
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.m_82541_();
        }
        // up is perpendicular to both right and forward, so the offsets never push a pellet along
        // the aim itself.
        Vec3 up = right.m_82537_(forward).m_82541_();
        Vec3 start = shooter.m_146892_();
        // Linked maps keep targets in first-hit order, and damage below is applied in that order;
        // hitDirections keeps only the first pellet's direction for each target.
        Map<LivingEntity, Integer> pelletHits = new LinkedHashMap<>();
        Map<LivingEntity, Vec3> hitDirections = new LinkedHashMap<>();

        for (int i = 0; i < PELLETS; i++) {
            double horizontal = shooter.m_217043_().m_188583_() * SPREAD;
            double vertical = shooter.m_217043_().m_188583_() * SPREAD;
            Vec3 direction = forward
                    .m_82549_(right.m_82490_(horizontal))
                    .m_82549_(up.m_82490_(vertical))
                    .m_82541_();
            // A pellet stops at the first block or qualifying living entity; a miss travels the
            // full RANGE of 22.
            ShotResult shot = findShot(level, shooter, start, direction);
            if (shot.target() != null) {
                pelletHits.merge(shot.target(), 1, Integer::sum);
                hitDirections.putIfAbsent(shot.target(), direction);
            }
            // Particles spawn only on a ServerLevel, while hit collection and damage still run on
            // any level.
            if (level instanceof ServerLevel serverLevel) {
                spawnTrail(serverLevel, start, shot.hitPosition());
            }
        }

        // Pellets hitting the same target are applied as one damage instance
        pelletHits.forEach((target, hits) -> {
            // Three pellets on one target give 3 * 10 = 30.
            float damage = hits * PELLET_DAMAGE;
            // A Player shooter uses m_269075_ for the damage source, and any other shooter uses
            // m_269333_.
            if (shooter instanceof Player player) {
                target.m_6469_(player.m_269291_().m_269075_(player), damage);
            } else {
                target.m_6469_(shooter.m_269291_().m_269333_(shooter), damage);
            }
            Vec3 hitDirection = hitDirections.get(target);
            // The push scales with the hit count along the first pellet's direction: three hits
            // give 0.36 times its horizontal components and 0.12 upward.
            target.m_5997_(hitDirection.f_82479_ * 0.12 * hits, 0.04 * hits, hitDirection.f_82481_ * 0.12 * hits);
        });
    }

    private static ShotResult findShot(Level level, LivingEntity shooter, Vec3 start, Vec3 direction) {
        Vec3 end = start.m_82549_(direction.m_82490_(RANGE));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, shooter));
        // On a miss, the full-range end point is the hit position.
        Vec3 bestHit = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        double bestDistanceSqr = start.m_82557_(bestHit);
        LivingEntity bestTarget = null;
        // Limiting the search to the block hit's distance stops entities behind a wall from being
        // picked; the box is the shooter's bounds swept along the ray and grown by 1.0.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(shooter, start, end,
                shooter.m_20191_().m_82369_(direction.m_82490_(RANGE)).m_82400_(1.0), entity ->
                        entity instanceof LivingEntity living
                                && living.m_6084_()
                                && !living.m_5833_()
                                && entity.m_6087_()
                                && !entity.m_20365_(shooter),
                bestDistanceSqr);
        if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity living) {
            bestTarget = living;
            bestHit = entityHit.m_82450_();
        }
        // target is null when no entity qualified, and fire then records no hit for that pellet.
        return new ShotResult(bestTarget, bestHit);
    }

    private static void spawnTrail(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 path = end.m_82546_(start);
        double length = path.m_82553_();
        // Skips a zero-length path, which could not be normalized into a direction.
        if (length < 1.0E-4) {
            return;
        }
        Vec3 direction = path.m_82541_();
        Vec3 muzzle = start.m_82549_(direction.m_82490_(0.75));
        level.m_8767_(ParticleTypes.f_123762_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 2,
                0.08, 0.08, 0.08, 0.02);
        for (int i = 1; i <= 5; i++) {
            // Five points at fifths of the path, leaving out the start: a path of length 10 gives
            // points at 2, 4, 6, 8 and 10.
            Vec3 point = start.m_82549_(direction.m_82490_(length * i / 5.0));
            level.m_8767_(ParticleTypes.f_123797_, point.f_82479_, point.f_82480_, point.f_82481_, 1,
                    0.015, 0.015, 0.015, 0.0);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Shells left are the maximum minus the spent count: a maximum of 6 with 2 spent shows
        // "Shells: 4 / 6" in gold, and the text turns red at zero.
        int shots = stack.m_41776_() - stack.m_41773_();
        tooltip.add(Component.m_237113_("Shells: " + shots + " / " + stack.m_41776_())
                .m_130940_(shots <= 0 ? ChatFormatting.RED : ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("Sneak + Right-click: reload with Gunpowder").m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Pairs the hit entity, or null, with where the pellet stopped, so the trail ends at whatever
     * was actually hit.
     */
    private record ShotResult(LivingEntity target, Vec3 hitPosition) {}
}
