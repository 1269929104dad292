/*
 * Replaces the game's first-person hand rendering for the mod's weapons: it draws the right arm
 * and then the weapon model fixed relative to it. Before drawing, it layers smoothed sway, recoil,
 * aim, jump and landing motion onto the pose. Every motion value is a static field carried from
 * frame to frame and cleared when the main hand holds no weapon. Each weapon's placement sits in a
 * shared map that chat commands and the editor-screen methods read and replace.
 */
package org.melredor.melredor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RenderHandEvent;

import org.melredor.melredor.Murder_minecraft;
import org.slf4j.Logger;

/** Minecraft-style first-person weapon renderer with per-weapon placement controls. */
public final class FirstPersonWeaponTransforms {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Shared by every weapon as its starting pose; as a record it cannot be changed, so one
     * instance can back all entries.
     */
    private static final Transform HAND_ATTACHED_DEFAULT = new Transform(-1.886f, 2.4262f, 1.2131f, 180.0f, -85.47f, -4.9500f, 3.0120f);

    /**
     * Filled for every enum constant in the static block below, so lookups by a Weapon never
     * return null.
     */
    private static final Map<Weapon, Transform> TRANSFORMS = new EnumMap<>(Weapon.class);
    static {
        for (Weapon weapon : Weapon.values()) {
            TRANSFORMS.put(weapon, defaultTransform(weapon));
        }
    }

    /**
     * Motion state that survives between frames. Each value decays or eases toward a target using
     * the measured frame time.
     */
    private static float recoil;
    private static float lookSwayX;
    private static float lookSwayY;
    private static float movementSwayX;
    private static float movementSwayY;
    private static float forwardSway;
    private static float verticalSway;
    private static float smoothSpeed;
    /**
     * Runs from 0 (hip) to 1 (fully aimed) and eases toward the current aim state rather than
     * jumping.
     */
    private static float adsProgress;
    private static float jumpImpulse;
    private static float landingImpulse;
    /**
     * Starting as grounded keeps the first frame from reading as a landing.
     */
    private static boolean previousOnGround = true;
    private static double previousVerticalVelocity;
    /**
     * NaN means no earlier frame exists, so the first look delta is skipped instead of measured
     * from zero.
     */
    private static float previousYaw = Float.NaN;
    private static float previousPitch = Float.NaN;
    /**
     * Zero means no previous frame; the next motion pass then assumes a 0.016 s step.
     */
    private static long lastFrameNanos;
    private static boolean swayDebugLogging;
    /**
     * A sentinel that forces a log line on the next frame and keeps the tick subtraction below
     * from overflowing.
     */
    private static int lastSwayLogTick = Integer.MIN_VALUE;

    private FirstPersonWeaponTransforms() {
    }

    /**
     * Sets recoil to full strength; applyWeaponMotion then halves it every 0.07 s, so it has faded
     * to about 6% after 0.28 s.
     */
    public static void onGunFired() {
        recoil = 1.0f;
    }

    /**
     * Entry point for the hand render event. It returns without cancelling, which leaves normal
     * rendering in place, when the stack is not a weapon, the hand is not the main hand, or the
     * first-person model failed to load.
     */
    public static void apply(RenderHandEvent event) {
        Weapon weapon = Weapon.from(event.getItemStack());
        if (weapon == null) {
            // Any non-weapon in the main hand clears all motion state, so switching back to a
            // weapon starts from rest instead of carrying stale sway.
            if (event.getHand() == InteractionHand.MAIN_HAND) resetSway();
            return;
        }
        // A weapon in the off hand is left to the normal renderer and does not touch sway state.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Minecraft minecraft = Minecraft.m_91087_();
        ModelManager modelManager = minecraft.getModelManager();
        BakedModel model = modelManager.getModel(weapon.firstPersonModel());
        if (model == modelManager.getMissingModel()) return;

        Transform transform = TRANSFORMS.get(weapon);
        PoseStack pose = event.getPoseStack();
        // Opens a pose entry that the matching call before cancelling closes, so the motion
        // transforms do not leak into later rendering.
        pose.m_85836_();

        applyWeaponMotion(minecraft, event, pose, weapon.isGun());
        renderAttachedHandAndWeapon(minecraft, event, pose, model, transform, weapon);

        pose.m_85849_();
        // Cancelling stops the default hand and item drawing, which would otherwise appear on top
        // of this custom render.
        event.setCanceled(true);
    }

    /**
     * Draws the arm first and then builds the weapon transform on top of the arm's pose, so the
     * weapon follows the hand. Returns early if the local player's renderer is not a
     * PlayerRenderer.
     */
    private static void renderAttachedHandAndWeapon(
            Minecraft minecraft, RenderHandEvent event, PoseStack pose, BakedModel model, Transform transform, Weapon weapon
    ) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(minecraft.getEntityRenderDispatcher().getRenderer(minecraft.f_91074_) instanceof PlayerRenderer renderer)) return;

        // Position the right arm first, then render the weapon relative to it so it stays attached to the hand.
        pose.m_85836_();
        pose.m_252880_(1.2f, -0.78f, -0.59f);
        pose.m_252781_(Axis.f_252436_.m_252977_(6.0f));
        pose.m_252781_(Axis.f_252529_.m_252977_(-70.0f));
        // While the grenade item is in use, its charge goes from 0 to 1 over 20 ticks. At 10 ticks
        // the charge is 0.5, giving an offset of (-0.05, -0.09, -0.06) and rotations of 16 and 5
        // degrees.
        if (weapon == Weapon.GRENADE && minecraft.f_91074_.isUsingItem()
                && minecraft.f_91074_.getUseItem().m_150930_(Murder_minecraft.MURDER_GRENADE.get())) {
            float charge = Mth.m_14036_(minecraft.f_91074_.getTicksUsingItem() / 20.0f, 0.0f, 1.0f);
            pose.m_252880_(-0.10f * charge, -0.18f * charge, -0.12f * charge);
            pose.m_252781_(Axis.f_252529_.m_252977_(32.0f * charge));
            pose.m_252781_(Axis.f_252403_.m_252977_(10.0f * charge));
        }
        renderer.renderRightHand(pose, event.getMultiBufferSource(), event.getPackedLight(), minecraft.f_91074_);

        // The stored transform is applied in the order translate, yaw, pitch, roll, then scale;
        // changing this order changes where a saved pose places the weapon.
        pose.m_252880_(transform.x(), transform.y(), transform.z());
        pose.m_252781_(Axis.f_252436_.m_252977_(transform.yaw()));
        pose.m_252781_(Axis.f_252529_.m_252977_(transform.pitch()));
        pose.m_252781_(Axis.f_252403_.m_252977_(transform.roll()));
        pose.m_85841_(transform.scale(), transform.scale(), transform.scale());
        ModelOrigin origin = weapon.modelOrigin();
        // Applied after scaling, so the origin shift is in model units and puts the model's pivot
        // point on the hand position, whatever the scale.
        pose.m_252880_(-origin.x(), -origin.y(), -origin.z());
        minecraft.m_91291_().render(event.getItemStack(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                false, pose, event.getMultiBufferSource(), event.getPackedLight(),
                OverlayTexture.f_118083_, model);
        pose.m_85849_();
    }

    /**
     * Computes all motion offsets for this frame and applies them to the pose. Each smoothed value
     * uses a half-life factor of 1 - 0.5^(delta/halfLife); for example, with delta 0.016 and a
     * half-life of 0.10 s, each frame closes about 10.5% of the gap.
     */
    private static void applyWeaponMotion(Minecraft minecraft, RenderHandEvent event, PoseStack pose, boolean gun) {
        long now = System.nanoTime();
        // The frame time is capped at 0.05 s, so a stall of 100 ms is treated as 50 ms and the
        // values do not jump in one step.
        float delta = lastFrameNanos == 0L
                ? 0.016f
                : Math.min((now - lastFrameNanos) / 1_000_000_000.0f, 0.05f);
        lastFrameNanos = now;

        // Aiming only counts for guns, while that key mapping is held and the player check is
        // false.
        boolean ads = gun && minecraft.f_91066_.f_92095_.m_90857_() && !minecraft.f_91074_.m_6144_();
        float adsHalfLife = ads ? 0.10f : 0.12f;
        // Uses a slightly faster half-life when entering aim (0.10 s) than when leaving it (0.12
        // s).
        adsProgress += ((ads ? 1.0f : 0.0f) - adsProgress) * (1.0f - (float) Math.pow(0.5, delta / adsHalfLife));

        float partialTick = event.getPartialTick();
        float yaw = Mth.rotLerp(partialTick, minecraft.f_91074_.yRotO, minecraft.f_91074_.m_146908_());
        float pitch = event.getInterpolatedPitch();
        // wrapDegrees keeps a turn across the wrap point small; for example, 359 to 1 degrees
        // counts as +2 rather than -358.
        if (!Float.isNaN(previousYaw)) {
            lookSwayX += Mth.wrapDegrees(yaw - previousYaw) * 0.10f;
            lookSwayY += (pitch - previousPitch) * 0.07f;
        }
        previousYaw = yaw;
        previousPitch = pitch;
        // Look sway and recoil decay toward zero, so turning adds to the sway and stopping lets it
        // settle.
        lookSwayX *= (float) Math.pow(0.5, delta / 0.10);
        lookSwayY *= (float) Math.pow(0.5, delta / 0.10);
        recoil *= (float) Math.pow(0.5, delta / 0.07);

        boolean grounded = minecraft.f_91074_.m_20096_();
        double verticalVelocity = minecraft.f_91074_.m_20184_().f_82480_;
        // A jump counts only on the frame the player leaves the ground while moving up. A rise of
        // 0.42 gives 1.008, which is clamped to 1.0; weak rises still get at least 0.35.
        if (previousOnGround && !grounded && verticalVelocity > 0.0) {
            jumpImpulse = Math.max(jumpImpulse, Mth.m_14036_((float) verticalVelocity * 2.4f, 0.35f, 1.0f));
        } else if (!previousOnGround && grounded) {
            // Landing strength uses the previous frame's fall speed rather than the current one. A
            // fall of 0.3 gives 0.78, clamped to the range 0.40 to 1.25.
            landingImpulse = Math.max(landingImpulse, Mth.m_14036_((float) -previousVerticalVelocity * 2.6f, 0.40f, 1.25f));
        }
        previousOnGround = grounded;
        previousVerticalVelocity = verticalVelocity;
        jumpImpulse *= (float) Math.pow(0.5, delta / 0.13);
        landingImpulse *= (float) Math.pow(0.5, delta / 0.10);

        float yawRadians = minecraft.f_91074_.m_146908_() * ((float) Math.PI / 180.0f);
        double velocityX = minecraft.f_91074_.m_20184_().f_82479_;
        double velocityZ = minecraft.f_91074_.m_20184_().f_82481_;
        // Rotates world velocity by the player's yaw into sideways and forward parts. At yaw 0, a
        // velocity of (0, 0, 0.2) gives right 0 and forward 0.2.
        float rightVelocity = (float) (velocityX * Math.cos(yawRadians) - velocityZ * Math.sin(yawRadians));
        float forwardVelocity = (float) (-velocityX * Math.sin(yawRadians) + velocityZ * Math.cos(yawRadians));

        float horizontalSpeed = (float) minecraft.f_91074_.m_20184_().horizontalDistance();
        float strideSpeed = Math.abs(minecraft.f_91074_.walkDist - minecraft.f_91074_.walkDistO);
        float inputStrength = Mth.m_14036_((float) Math.sqrt(
                minecraft.f_91074_.input.leftImpulse * minecraft.f_91074_.input.leftImpulse
                        + minecraft.f_91074_.input.forwardImpulse * minecraft.f_91074_.input.forwardImpulse), 0.0f, 1.0f);
        // The strongest of three signals wins: input strength, speed times 7, and stride change
        // times 15, clamped to the range 0 to 1. Movement input alone therefore drives the bob
        // even before the player gains speed.
        float movementIntensity = Mth.m_14036_(Math.max(inputStrength,
                Math.max(horizontalSpeed * 7.0f, strideSpeed * 15.0f)), 0.0f, 1.0f);
        // While that movement flag is set, intensity is boosted by 20% and capped at 1.25; 1.0
        // becomes 1.2.
        if (minecraft.f_91074_.m_20142_()) movementIntensity = Math.min(1.25f, movementIntensity * 1.20f);

        float smooth = 1.0f - (float) Math.pow(0.5, delta / 0.12);
        // The targets are negated, so the weapon lags opposite to the direction of motion.
        movementSwayX += ((-rightVelocity * 3.0f) - movementSwayX) * smooth;
        movementSwayY += ((-movementIntensity * 0.15f) - movementSwayY) * smooth;
        forwardSway += ((-forwardVelocity * 3.0f) - forwardSway) * smooth;
        verticalSway += ((-(float) minecraft.f_91074_.m_20184_().f_82480_ * 10.0f) - verticalSway)
                * (1.0f - (float) Math.pow(0.5, delta / 0.15));
        smoothSpeed += (movementIntensity - smoothSpeed) * smooth;

        // The bob phase comes from walk distance interpolated by the partial tick, so it advances
        // with distance walked, not with time.
        float bobCycle = Mth.m_14179_(partialTick, minecraft.f_91074_.walkDistO, minecraft.f_91074_.walkDist);
        float smallStepSway = Mth.m_14031_(bobCycle * (float) Math.PI) * smoothSpeed * 0.09f;
        float smallStepRise = Math.abs(Mth.m_14089_(bobCycle * (float) Math.PI)) * smoothSpeed * 0.12f;
        // At full aim the scale is 0.1, which cuts every sway, recoil and bob term below to a
        // tenth.
        float adsSwayScale = 1.0f - adsProgress * 0.90f;

        // Logs at most once every 10 player ticks; checking the sentinel first avoids subtracting
        // Integer.MIN_VALUE.
        if (swayDebugLogging && (lastSwayLogTick == Integer.MIN_VALUE
                || minecraft.f_91074_.f_19797_ - lastSwayLogTick >= 10)) {
            lastSwayLogTick = minecraft.f_91074_.f_19797_;
            LOGGER.info("[Weapon Sway] tick={} velocity={} strideSpeed={} input={} intensity={} smoothed={} phase={} bobX={} bobY={} sprinting={} grounded={}",
                    minecraft.f_91074_.f_19797_, String.format(Locale.ROOT, "%.4f", horizontalSpeed),
                    String.format(Locale.ROOT, "%.4f", strideSpeed),
                    String.format(Locale.ROOT, "%.4f", inputStrength),
                    String.format(Locale.ROOT, "%.4f", movementIntensity),
                    String.format(Locale.ROOT, "%.4f", smoothSpeed),
                    String.format(Locale.ROOT, "%.4f", bobCycle),
                    String.format(Locale.ROOT, "%.4f", smallStepSway),
                    String.format(Locale.ROOT, "%.4f", smallStepRise),
                    minecraft.f_91074_.m_20142_(), minecraft.f_91074_.m_20096_());
        }

        // Aiming shifts the weapon by -0.42 and +0.18; this shift is itself multiplied by the aim
        // scale, so at full aim it is 0.042 and 0.018.
        pose.m_252880_((movementSwayX * 0.05f - lookSwayX * 0.05f + smallStepSway - adsProgress * 0.42f) * adsSwayScale,
                (movementSwayY * 0.04f + verticalSway * 0.04f + lookSwayY * 0.03f + recoil * 0.045f
                        - smallStepRise + adsProgress * 0.18f - jumpImpulse * 0.08f + landingImpulse * 0.15f) * adsSwayScale,
                (recoil * 0.12f - forwardSway * 0.04f + jumpImpulse * 0.05f + landingImpulse * 0.08f) * adsSwayScale);
        // Recoil tilts the weapon up to 18 degrees about this axis. A landing adds tilt and a jump
        // removes it, all scaled down while aiming.
        pose.m_252781_(Axis.f_252529_.m_252977_((recoil * 18.0f - jumpImpulse * 5.0f + landingImpulse * 9.0f) * adsSwayScale));
        pose.m_252781_(Axis.f_252403_.m_252977_(lookSwayX * 1.5f * adsSwayScale));
        pose.m_252781_(Axis.f_252529_.m_252977_(lookSwayY * adsSwayScale));
        pose.m_252781_(Axis.f_252403_.m_252977_(movementSwayX * 16.0f * adsSwayScale));
        pose.m_252781_(Axis.f_252436_.m_252977_(movementSwayX * 20.0f * adsSwayScale));
        pose.m_252781_(Axis.f_252529_.m_252977_(-forwardSway * 22.0f * adsSwayScale));
        pose.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(bobCycle * (float) Math.PI) * smoothSpeed * 4.0f * adsSwayScale));
        pose.m_252781_(Axis.f_252529_.m_252977_(
                Math.abs(Mth.m_14089_(bobCycle * (float) Math.PI)) * smoothSpeed * 3.0f * adsSwayScale));
        pose.m_252781_(Axis.f_252403_.m_252977_(
                (jumpImpulse * 1.5f - landingImpulse * 2.0f) * adsSwayScale));
    }

    /**
     * Restores every motion field to its start value, including the NaN look sentinels and the
     * zero frame time, so the next frame behaves like the first.
     */
    private static void resetSway() {
        movementSwayY = movementSwayX = lookSwayY = lookSwayX = recoil = adsProgress = smoothSpeed = verticalSway = forwardSway =
                landingImpulse = jumpImpulse = 0.0f;
        previousPitch = previousYaw = Float.NaN;
        previousOnGround = true;
        previousVerticalVelocity = 0.0;
        lastFrameNanos = 0L;
    }

    /**
     * Registers every weapon's first-person model, which apply later fetches by the same location.
     */
    public static void registerModels(ModelEvent.RegisterAdditional event) {
        for (Weapon weapon : Weapon.values()) event.register(weapon.firstPersonModel());
    }

    /**
     * Adds one pose command with a branch for each weapon, a sway-logging toggle, and a command
     * that opens the editor screen. Each handler returns 1 to report success.
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("mmfirstpersonpose");
        for (Weapon weapon : Weapon.values()) root.then(weaponBranch(weapon));
        dispatcher.register(root);
        // With no argument the toggle flips the current state; "on" and "off" set it directly.
        dispatcher.register(Commands.m_82127_("mmweaponswaydebug")
                .executes(context -> setSwayDebug(context.getSource(), !swayDebugLogging))
                .then(Commands.m_82127_("on").executes(context -> setSwayDebug(context.getSource(), true)))
                .then(Commands.m_82127_("off").executes(context -> setSwayDebug(context.getSource(), false))));
        dispatcher.register(Commands.m_82127_("mmfirstpersoneditor").executes(context -> {
            Minecraft.m_91087_().m_91152_(new FirstPersonPoseEditorScreen());
            return 1;
        }));
    }

    /**
     * Resets the log sentinel so the first frame after enabling logs right away.
     */
    private static int setSwayDebug(CommandSourceStack source, boolean enabled) {
        swayDebugLogging = enabled;
        lastSwayLogTick = Integer.MIN_VALUE;
        source.m_288197_(() -> Component.m_237113_("Weapon sway logging " + (enabled ? "enabled" : "disabled") + "."), false);
        return 1;
    }

    /**
     * Gives each weapon four subcommands: show, reset to the shared default, set (replace) and
     * nudge (add).
     */
    private static LiteralArgumentBuilder<CommandSourceStack> weaponBranch(Weapon weapon) {
        return Commands.m_82127_(weapon.commandName())
                .then(Commands.m_82127_("show").executes(context -> show(context.getSource(), weapon)))
                .then(Commands.m_82127_("reset").executes(context -> {
                    TRANSFORMS.put(weapon, defaultTransform(weapon));
                    return show(context.getSource(), weapon);
                }))
                .then(Commands.m_82127_("set").then(transformArguments(weapon, false)))
                .then(Commands.m_82127_("nudge").then(transformArguments(weapon, true)));
    }

    /**
     * Builds a chain of seven required arguments ending in one executor, so all seven values must
     * be given. Only the position values and scale are range-checked; angles are not limited.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> transformArguments(Weapon weapon, boolean nudge) {
        return Commands.m_82129_("x", FloatArgumentType.floatArg(-10.0f, 10.0f))
                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-10.0f, 10.0f))
                .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-10.0f, 10.0f))
                .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                .then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
                .then(Commands.m_82129_("scale", nudge ? FloatArgumentType.floatArg(-10.0f, 10.0f)
                        : FloatArgumentType.floatArg(0.01f, 10.0f))
                .executes(context -> {
                    // For nudge, scale is a change and may be negative; plus clamps the sum to at
                    // least 0.01, so 3.0 nudged by -5 gives 0.01.
                    Transform change = new Transform(
                            FloatArgumentType.getFloat(context, "x"), FloatArgumentType.getFloat(context, "y"), FloatArgumentType.getFloat(context, "z"),
                            FloatArgumentType.getFloat(context, "yaw"), FloatArgumentType.getFloat(context, "pitch"),
                            FloatArgumentType.getFloat(context, "roll"), FloatArgumentType.getFloat(context, "scale"));
                    TRANSFORMS.put(weapon, nudge ? TRANSFORMS.get(weapon).plus(change) : change.sanitized());
                    return show(context.getSource(), weapon);
                })))))));
    }

    /**
     * Prints the current pose as a complete set command. Because of the rounding in
     * asCommandArguments, running it again may shift the values slightly.
     */
    private static int show(CommandSourceStack source, Weapon weapon) {
        Transform transform = TRANSFORMS.get(weapon);
        source.m_288197_(() -> Component.m_237113_("First-person " + weapon.commandName() + " pose: /mmfirstpersonpose "
                + weapon.commandName() + " set " + transform.asCommandArguments()), false);
        return 1;
    }

    private static Transform defaultTransform(Weapon weapon) {
        // Every weapon starts from the same pose; each can then be tuned individually.
        return HAND_ATTACHED_DEFAULT;
    }

    /**
     * Out-of-range indexes are clamped to the first or last weapon. The seven values come back in
     * the order x, y, z, yaw, pitch, roll, scale.
     */
    public static float[] editorTransform(int weaponIndex) {
        Weapon weapon = Weapon.values()[Mth.m_14045_(weaponIndex, 0, Weapon.values().length - 1)];
        Transform transform = TRANSFORMS.get(weapon);
        return new float[]{transform.x(), transform.y(), transform.z(), transform.yaw(),
                transform.pitch(), transform.roll(), transform.scale()};
    }

    /**
     * Arrays that are null or shorter than seven are ignored and extra elements are unused. Values
     * are clamped the same way as for the set command.
     */
    public static void setEditorTransform(int weaponIndex, float[] value) {
        if (value == null || value.length < 7) return;
        Weapon weapon = Weapon.values()[Mth.m_14045_(weaponIndex, 0, Weapon.values().length - 1)];
        TRANSFORMS.put(weapon, new Transform(value[0], value[1], value[2], value[3],
                value[4], value[5], value[6]).sanitized());
    }

    /**
     * Puts the shared default back for the weapon at the clamped index.
     */
    public static void resetEditorTransform(int weaponIndex) {
        Weapon weapon = Weapon.values()[Mth.m_14045_(weaponIndex, 0, Weapon.values().length - 1)];
        TRANSFORMS.put(weapon, defaultTransform(weapon));
    }

    /**
     * Returns 0 both when no player exists and when the main-hand item is not a weapon, and 0 is
     * also the pistol's index.
     */
    public static int heldWeaponIndex() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return 0;
        Weapon weapon = Weapon.from(minecraft.f_91074_.m_21205_());
        return weapon == null ? 0 : weapon.ordinal();
    }

    /**
     * The ordinal of each constant is the index used by the editor methods, so reordering the
     * constants changes which weapon each index selects.
     */
    private enum Weapon {
        PISTOL, SHOTGUN, ROCKET_LAUNCHER, SNIPER, GRENADE;

        String commandName() {
            return name().toLowerCase(Locale.ROOT);
        }

        boolean isGun() {
            return this != GRENADE;
        }

        /**
         * Offsets in model units for each weapon's pivot, subtracted after scaling; the three long
         * guns share one origin.
         */
        ModelOrigin modelOrigin() {
            return switch (this) {
                case PISTOL -> new ModelOrigin(0.0227245f, 0.0748935f, 0.0642555f);
                case SHOTGUN, ROCKET_LAUNCHER, SNIPER -> new ModelOrigin(0.052913f, 0.085358f, 0.245652f);
                case GRENADE -> new ModelOrigin(0.0f, 0.011563f, 0.0f);
            };
        }

        /**
         * Builds the model location from the lowercase constant name, so renaming a constant
         * changes the model path it needs.
         */
        ResourceLocation firstPersonModel() {
            return new ResourceLocation("melredor", "item/murder_" + commandName() + "_first_person");
        }

        /**
         * Checks the items in a fixed order and returns null for any other item, which callers
         * treat as no weapon.
         */
        static Weapon from(ItemStack stack) {
            if (stack.m_150930_(Murder_minecraft.MURDER_PISTOL.get())) return PISTOL;
            if (stack.m_150930_(Murder_minecraft.MURDER_SHOTGUN.get())) return SHOTGUN;
            if (stack.m_150930_(Murder_minecraft.MURDER_ROCKET_LAUNCHER.get())) return ROCKET_LAUNCHER;
            if (stack.m_150930_(Murder_minecraft.MURDER_SNIPER.get())) return SNIPER;
            if (stack.m_150930_(Murder_minecraft.MURDER_GRENADE.get())) return GRENADE;
            return null;
        }
    }

    /**
     * A weapon pose: position, three angles in degrees, and a uniform scale.
     */
    private record Transform(float x, float y, float z, float yaw, float pitch, float roll, float scale) {
        /**
         * Adds two poses field by field, clamping position to the range -10 to 10 and scale to the
         * range 0.01 to 10; angles add without limit.
         */
        Transform plus(Transform other) {
            return new Transform(Mth.m_14036_(x + other.x, -10.0f, 10.0f), Mth.m_14036_(y + other.y, -10.0f, 10.0f),
                    Mth.m_14036_(z + other.z, -10.0f, 10.0f), yaw + other.yaw, pitch + other.pitch,
                    roll + other.roll, Mth.m_14036_(scale + other.scale, 0.01f, 10.0f));
        }

        /**
         * Applies the same clamps as plus to a single pose.
         */
        Transform sanitized() {
            return new Transform(Mth.m_14036_(x, -10.0f, 10.0f), Mth.m_14036_(y, -10.0f, 10.0f), Mth.m_14036_(z, -10.0f, 10.0f),
                    yaw, pitch, roll, Mth.m_14036_(scale, 0.01f, 10.0f));
        }

        /**
         * Positions and scale keep four decimals and angles keep two, in the order the set command
         * expects.
         */
        String asCommandArguments() {
            return String.format(Locale.ROOT, "%.4f %.4f %.4f %.2f %.2f %.2f %.4f", x, y, z, yaw, pitch, roll, scale);
        }
    }

    /**
     * A pivot point that is subtracted in model units before the weapon is rendered.
     */
    private record ModelOrigin(float x, float y, float z) {
    }
}
