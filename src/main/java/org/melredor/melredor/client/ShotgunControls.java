/*
 * Client-side Forge handlers for the mod's guns and rocket launcher. When a pistol or shotgun is
 * held, attack and use key presses are cancelled and turned into action packets for the server,
 * and a fired shot adds local recoil. The field of view narrows while `f_92095_.m_90857_()` is
 * true, and other players' models get a gun pose. For the rocket launcher, the END phase of each
 * client tick finds a target, stores it in the three static lock fields and marks it with a beep
 * and a particle laser; the GUI overlay handler reads the same fields to colour its reticle.
 * `clearRocketLock` restores the target whenever the lock is dropped.
 */
package org.melredor.melredor.client;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;
import org.melredor.melredor.Murder_minecraft;
import org.melredor.melredor.entity.CoachRocketEntity;
import org.melredor.melredor.item.MurderPistolItem;
import org.melredor.melredor.item.MurderShotgunItem;
import org.melredor.melredor.network.GunNetwork;
import org.melredor.melredor.network.PistolActionPacket;
import org.melredor.melredor.network.ShotgunActionPacket;

@Mod.EventBusSubscriber(modid = "melredor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShotgunControls {
    /**
     * The locked target, or null. It is written only by `onClientTick` and `clearRocketLock`, and
     * read by `onRenderGui` to pick the reticle colour and status text.
     */
    private static LivingEntity rocketLock;
    /**
     * The target's own `m_142038_` value from before the lock forced `m_146915_(true)`, so that
     * `clearRocketLock` can restore it rather than leave every released target set to true.
     */
    private static boolean rocketLockWasGlowing;
    /**
     * Ticks since the current lock began. It is 1 on the first locked tick and paces the repeating
     * beep.
     */
    private static int lockTicks;

    /**
     * The applier copies the rotations of the model's `f_102808_` part onto `f_102811_`. The first
     * angle is offset by -π/2, the second by -0.1, and the third is zeroed, so the posed part
     * follows `f_102808_` each frame.
     */
    private static final HumanoidModel.ArmPose GUN_POSE = HumanoidModel.ArmPose.create(
            "MURDER_MINECRAFT_GUN_POSE",
            false,
            (model, entity, arm) -> {
                model.f_102811_.f_104203_ = -((float) Math.PI / 2F) + model.f_102808_.f_104203_;
                model.f_102811_.f_104204_ = model.f_102808_.f_104204_ - 0.1F;
                model.f_102811_.f_104205_ = 0.0F;
            }
    );

    private ShotgunControls() {
    }

    /**
     * Runs on every attack or use key trigger. Any other held item is left alone. With a pistol or
     * shotgun, both keys are cancelled with no swing, so vanilla attack and use never run for
     * these items, even when no packet is sent.
     */
    @SubscribeEvent
    public static void onInput(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        ItemStack stack = minecraft.f_91074_.m_21205_();
        boolean pistolHeld = stack.m_41720_() instanceof MurderPistolItem;
        boolean shotgunHeld = stack.m_41720_() instanceof MurderShotgunItem;
        if (!pistolHeld && !shotgunHeld) {
            return;
        }

        if (event.isAttack()) {
            event.setCanceled(true);
            event.setSwingHand(false);
            // A packet with false is sent only while `m_36335_().m_41519_` is false for the item
            // and `m_41773_` is below `m_41776_`. Once the two are equal, clicks do nothing and
            // cause no recoil.
            if (!minecraft.f_91074_.m_36335_().m_41519_(stack.m_41720_()) && stack.m_41773_() < stack.m_41776_()) {
                if (shotgunHeld) {
                    GunNetwork.CHANNEL.sendToServer(new ShotgunActionPacket(false));
                } else {
                    GunNetwork.CHANNEL.sendToServer(new PistolActionPacket(false));
                }
                // The shotgun kicks harder than the pistol. With `m_6144_` true the kick is scaled
                // by 0.55, e.g. shotgun 4.0 becomes 2.2 and pistol 2.5 becomes 1.375.
                float recoil = shotgunHeld ? 4.0F : 2.5F;
                if (minecraft.f_91074_.m_6144_()) {
                    recoil *= 0.55F;
                }
                // The animation and recoil apply locally at once, without waiting for the server.
                // The recoil is subtracted from `m_146909_` and written back through `m_146926_`.
                FirstPersonWeaponTransforms.onGunFired();
                minecraft.f_91074_.m_146926_(minecraft.f_91074_.m_146909_() - recoil);
            }
        } else if (event.isUseItem()) {
            event.setCanceled(true);
            event.setSwingHand(false);
            // A packet with true goes out only when `m_6144_` is true, `m_41773_` is above zero
            // and the same item check passes. A stack at zero sends nothing.
            if (minecraft.f_91074_.m_6144_() && stack.m_41773_() > 0 && !minecraft.f_91074_.m_36335_().m_41519_(stack.m_41720_())) {
                if (shotgunHeld) {
                    GunNetwork.CHANNEL.sendToServer(new ShotgunActionPacket(true));
                } else {
                    GunNetwork.CHANNEL.sendToServer(new PistolActionPacket(true));
                }
            }
        }
    }

    /**
     * Narrows the computed FOV while a gun is held and `f_92095_.m_90857_()` is true, but not when
     * `m_6144_` is true. The shotgun subtracts 16 and the pistol 20, so a base of 70 becomes 54 or
     * 50.
     */
    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || !isGun(minecraft.f_91074_.m_21205_())
                || !minecraft.f_91066_.f_92095_.m_90857_() || minecraft.f_91074_.m_6144_()) {
            return;
        }
        double zoom = minecraft.f_91074_.m_21205_().m_41720_() instanceof MurderShotgunItem ? 16.0D : 20.0D;
        event.setFOV(event.getFOV() - zoom);
    }

    /**
     * Before each player render, sets the model's `f_102816_` to `GUN_POSE` when the held item is
     * a gun or grenade. The local player's own render is skipped while the camera is first person.
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderLivingEvent.Pre<?, ?> event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)
                || !(event.getRenderer() instanceof PlayerRenderer renderer)) {
            return;
        }
        if (isPointedItem(player.m_21205_())) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (player == minecraft.f_91074_ && minecraft.f_91066_.m_92176_() == CameraType.FIRST_PERSON) {
                return;
            }
            renderer.m_7200_().f_102816_ = GUN_POSE;
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // START and END both fire every tick. Acting only on END keeps `lockTicks` to one step per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // A missing player or level, a different held item, or the key not being down releases any
        // lock.
        if (minecraft.f_91074_ == null
                || minecraft.f_91073_ == null
                || !minecraft.f_91074_.m_21205_().m_150930_(Murder_minecraft.MURDER_ROCKET_LAUNCHER.get())
                || !minecraft.f_91066_.f_92095_.m_90857_()) {
            clearRocketLock();
            return;
        }

        LivingEntity candidate = findRocketTarget(minecraft);
        // Any change of candidate, including to null, first releases the old target and restores
        // its value. The new target's `m_142038_` is recorded before it is forced to true; reading
        // it afterwards would always store true. The lock sound plays once per new target.
        if (candidate != rocketLock) {
            clearRocketLock();
            rocketLock = candidate;
            lockTicks = 0;
            if (candidate != null) {
                rocketLockWasGlowing = candidate.m_142038_();
                candidate.m_146915_(true);
                minecraft.f_91073_.m_7785_(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20186_(),
                        minecraft.f_91074_.m_20189_(), SoundEvents.f_12216_.get(), SoundSource.PLAYERS,
                        0.8F, 1.65F, false);
            }
        }

        // `m_146915_(true)` is reapplied every tick so it stays set if something else cleared it.
        // As `lockTicks` runs 1, 2, 3…, the softer beep plays on ticks 14, 28, 42 and so on, while
        // the laser is redrawn every tick.
        if (rocketLock != null) {
            lockTicks++;
            rocketLock.m_146915_(true);
            if (lockTicks % 14 == 0) {
                minecraft.f_91073_.m_7785_(minecraft.f_91074_.m_20185_(), minecraft.f_91074_.m_20186_(),
                        minecraft.f_91074_.m_20189_(), SoundEvents.f_12215_.get(), SoundSource.PLAYERS,
                        0.55F, 1.8F, false);
            }
            spawnTrackingLaser(minecraft, rocketLock);
        }
    }

    /**
     * `f_46443_` limits this to client-side levels. Each `CoachRocketEntity` that joins gets its
     * own `CoachRocketTravelSound`, passed to `m_91106_().m_120367_`.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().f_46443_ || !(event.getEntity() instanceof CoachRocketEntity rocket)) {
            return;
        }
        Minecraft.m_91087_().m_91106_().m_120367_(new CoachRocketTravelSound(rocket));
    }

    /**
     * Uses the same held-item and key conditions as the tick handler. Colours are ARGB: 0xCC3A8F42
     * has alpha 0xCC while searching, and 0xFF62FF63 is opaque once locked.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null
                || !minecraft.f_91074_.m_21205_().m_150930_(Murder_minecraft.MURDER_ROCKET_LAUNCHER.get())
                || !minecraft.f_91066_.f_92095_.m_90857_()) {
            return;
        }

        int width = event.getWindow().m_85445_();
        int height = event.getWindow().m_85446_();
        int x = width / 2;
        int y = height / 2;
        int green = rocketLock == null ? 0xCC3A8F42 : 0xFF62FF63;
        var graphics = event.getGuiGraphics();

        // Four cross arms, each 17 pixels long and 2 thick, running from 7 to 24 pixels out from
        // the centre, so the centre stays open.
        graphics.m_280509_(x - 24, y - 1, x - 7, y + 1, green);
        graphics.m_280509_(x + 7, y - 1, x + 24, y + 1, green);
        graphics.m_280509_(x - 1, y - 24, x + 1, y - 7, green);
        graphics.m_280509_(x - 1, y + 7, x + 1, y + 24, green);
        // Four 6-by-2 corner ticks placed 12 to 18 pixels from the centre on both axes.
        graphics.m_280509_(x - 18, y - 18, x - 12, y - 16, green);
        graphics.m_280509_(x + 12, y - 18, x + 18, y - 16, green);
        graphics.m_280509_(x - 18, y + 16, x - 12, y + 18, green);
        graphics.m_280509_(x + 12, y + 16, x + 18, y + 18, green);

        String status = rocketLock == null ? "SEARCHING" : "LOCKED";
        graphics.m_280137_(minecraft.f_91062_, status, x, y + 30, green);
    }

    /**
     * First clips a 96-block segment from `m_146892_` along `direction` against block colliders,
     * ignoring fluids. It then searches entities on the same segment, but only up to the block
     * hit, so a target behind a wall is not chosen. The search box is the player's box swept 96
     * blocks along `direction` and inflated by 1.25.
     */
    private static LivingEntity findRocketTarget(Minecraft minecraft) {
        Vec3 start = minecraft.f_91074_.m_146892_();
        Vec3 direction = minecraft.f_91074_.m_20154_();
        Vec3 end = start.m_82549_(direction.m_82490_(96.0D));
        BlockHitResult blockHit = minecraft.f_91073_.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                minecraft.f_91074_
        ));
        // Squared distance: the full 96-block range when nothing blocks the view
        double maximumDistance = blockHit.m_6662_() == HitResult.Type.MISS ? 9216.0D : start.m_82557_(blockHit.m_82450_());
        // The distance limit is squared: with a wall 10 blocks away, `maximumDistance` is 100, so
        // an entity 12 blocks away (144) is rejected. Accepted entities are living, `m_6084_`
        // true, not the player, and `m_5833_` false.
        EntityHitResult hit = ProjectileUtil.m_37287_(
                minecraft.f_91074_,
                start,
                end,
                minecraft.f_91074_.m_20191_().m_82369_(direction.m_82490_(96.0D)).m_82400_(1.25D),
                entity -> entity instanceof LivingEntity living && living.m_6084_() && entity != minecraft.f_91074_ && !living.m_5833_(),
                maximumDistance
        );
        return hit != null && hit.m_82443_() instanceof LivingEntity living ? living : null;
    }

    /**
     * Places dust points from 0.6 ahead of `m_146892_` to the `m_82399_` point of the target's
     * box, about one per 0.6 blocks, clamped to 1..48. For example, 12 blocks gives 20 points, and
     * 40 blocks gives 66, capped at 48 points spread over the whole line. The loop skips i=0 and
     * lands point i=points exactly on the end.
     */
    private static void spawnTrackingLaser(Minecraft minecraft, LivingEntity target) {
        Vec3 start = minecraft.f_91074_.m_146892_().m_82549_(minecraft.f_91074_.m_20154_().m_82490_(0.6D));
        Vec3 end = target.m_20191_().m_82399_();
        Vec3 path = end.m_82546_(start);
        int points = Math.min(48, Math.max(1, (int) (path.m_82553_() / 0.6D)));
        for (int i = 1; i <= points; i++) {
            Vec3 point = start.m_82549_(path.m_82490_((double) i / (double) points));
            minecraft.f_91073_.m_7106_(
                    new DustParticleOptions(new Vector3f(0.1F, 1.0F, 0.15F), 0.75F),
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }
    }

    /**
     * Safe to call with no lock. The released target gets back its recorded value, then all three
     * fields return to their empty state.
     */
    private static void clearRocketLock() {
        if (rocketLock != null) {
            rocketLock.m_146915_(rocketLockWasGlowing);
        }
        rocketLock = null;
        rocketLockWasGlowing = false;
        lockTicks = 0;
    }

    private static boolean isGun(ItemStack stack) {
        return stack.m_41720_() instanceof MurderPistolItem || stack.m_41720_() instanceof MurderShotgunItem;
    }

    /**
     * Grenades also get `GUN_POSE`, but not the zoom or input handling that `isGun` gates.
     */
    private static boolean isPointedItem(ItemStack stack) {
        return isGun(stack) || stack.m_150930_(Murder_minecraft.MURDER_GRENADE.get());
    }
}
