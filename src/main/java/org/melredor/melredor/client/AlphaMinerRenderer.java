/*
 * Draws mobs from an OBJ mesh rigidly skinned to a JSON skeleton and animated by JSON keyframe
 * clips. Each frame the render override picks a model, texture and armour palette, then chooses a
 * clip from death, animation state, held item and speed. It passes that clip to renderClip, which
 * draws the body passes and returns the right-hand joint matrix used to place the held item.
 * Parsed models are cached by model location, and per-entity clip timing and palettes live in a
 * weak map. The fields activeTexture, shieldFlash, shieldFlashColor and coachDeformation are
 * rewritten at the start of each render call and read by renderClip later in it.
 */
package org.melredor.melredor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.melredor.melredor.Murder_minecraft;
import org.melredor.melredor.entity.AlphaMinerEntity;
import org.melredor.melredor.entity.AnimatedMurderMob;
import org.melredor.melredor.entity.CoachEntity;
import org.melredor.melredor.entity.DemoAnimationEntity;
import org.melredor.melredor.entity.ZombieMinerEntity;
import org.melredor.melredor.item.MurderShotgunItem;
import org.slf4j.Logger;

/**
 * T must be both a pathfinding mob and an AnimatedMurderMob, so the renderer can read movement,
 * health and held items from the first and the mob animation state from the second.
 */
public class AlphaMinerRenderer<T extends PathfinderMob & AnimatedMurderMob> extends EntityRenderer<T> {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final ResourceLocation ALPHA_MINER_TEXTURE = new ResourceLocation("melredor",
            "textures/entity/alphaminer.png");
    public static final ResourceLocation ALPHA_MINER_MODEL = new ResourceLocation("melredor",
            "models/entity/alphaminer.obj");
    public static final ResourceLocation ZOMBIE_MINER_TEXTURE = new ResourceLocation("melredor",
            "textures/entity/zombie_miner.png");
    public static final ResourceLocation ZOMBIE_MINER_MODEL = new ResourceLocation("melredor",
            "models/entity/zombie_miner.obj");
    public static final ResourceLocation COACH_TEXTURE = new ResourceLocation("melredor",
            "textures/entity/coach.png");
    public static final ResourceLocation COACH_MODEL = new ResourceLocation("melredor",
            "models/entity/coach.obj");
    public static final ResourceLocation MINER_HELMET_TEXTURE = new ResourceLocation("melredor",
            "textures/entity/minerhelmet.png");
    public static final ResourceLocation MINER_COLORABLE_TEXTURE = new ResourceLocation("melredor",
            "textures/entity/miner_colorable.png");
    private static final ResourceLocation MINER_COLOR_REGIONS = new ResourceLocation("melredor",
            "textures/entity/miner_color_regions.png");
    private static final ResourceLocation SHIELD_VINES_TEXTURE = new ResourceLocation("melredor",
            "textures/entity/miner_shield_vines.png");
    public static final ResourceLocation MINER_HELMET_MODEL = new ResourceLocation("melredor",
            "models/entity/minerhelmet.obj");
    /**
     * Indexed directly by the miner's helmet variant, so the variant must lie in 0 to 14 or the
     * lookup throws. Entry 0 pairs the base helmet model with the shared colourable texture and
     * region mask; each other entry derives its three paths from a name.
     */
    private static final MinerAppearance[] MINER_APPEARANCES = {
            new MinerAppearance(MINER_HELMET_MODEL, MINER_COLORABLE_TEXTURE, MINER_COLOR_REGIONS, true),
            minerAppearance("spartan"),
            minerAppearance("spartanthin"),
            minerAppearance("eva"),
            minerAppearance("samurai"),
            minerAppearance("rhino"),
            minerAppearance("goblin"),
            minerAppearance("slitvisor"),
            minerAppearance("3slits"),
            minerAppearance("mohawk"),
            minerAppearance("fancy"),
            minerAppearance("tester"),
            minerAppearance("threeeyes"),
            minerAppearance("eyeball"),
            minerAppearance("present")
    };
    private static final ResourceLocation RIG_POSE = new ResourceLocation("melredor",
            "animations/rig_pose.json");
    private static final ResourceLocation WALK = new ResourceLocation("melredor",
            "animations/walk.json");
    private static final ResourceLocation CROUCH = new ResourceLocation("melredor",
            "animations/crouch.json");
    private static final ResourceLocation CROUCH_STAND = new ResourceLocation("melredor",
            "animations/crouch_stand.json");
    private static final ResourceLocation DEATH_KNEES = new ResourceLocation("melredor",
            "animations/death_knees.json");
    private static final ResourceLocation JUMP = new ResourceLocation("melredor",
            "animations/jump.json");
    private static final ResourceLocation JOG = new ResourceLocation("melredor",
            "animations/jog.json");
    private static final ResourceLocation JOG_BACKWARDS = new ResourceLocation("melredor",
            "animations/jog_backwards.json");
    private static final ResourceLocation LANDING = new ResourceLocation("melredor",
            "animations/landing.json");
    private static final ResourceLocation ZOMBIE_JUMP = new ResourceLocation("melredor",
            "animations/zombie_jump.json");
    private static final ResourceLocation ZOMBIE_LANDING = new ResourceLocation("melredor",
            "animations/zombie_landing.json");
    private static final ResourceLocation ZOMBIE_MELEE = new ResourceLocation("melredor",
            "animations/zombie_melee.json");
    private static final ResourceLocation ZOMBIE_IDLE = new ResourceLocation("melredor",
            "animations/zombie_idle.json");
    private static final ResourceLocation PISTOL_IDLE = new ResourceLocation("melredor",
            "animations/pistol_idle.json");
    private static final ResourceLocation SPRINT_PISTOL = new ResourceLocation("melredor",
            "animations/sprint_pistol.json");
    private static final ResourceLocation SPRINT_RIFLE = new ResourceLocation("melredor",
            "animations/sprint_rifle.json");
    private static final ResourceLocation PISTOL_RECOIL = new ResourceLocation("melredor",
            "animations/pistol_recoil.json");
    private static final ResourceLocation SHOTGUN_IDLE = new ResourceLocation("melredor",
            "animations/shotgun_idle.json");
    private static final ResourceLocation SHOTGUN_RECOIL = new ResourceLocation("melredor",
            "animations/shotgun_recoil.json");
    private static final ResourceLocation SHOTGUN_RELOAD = new ResourceLocation("melredor",
            "animations/shotgun_reload.json");
    private static final ResourceLocation GRENADE_THROW = new ResourceLocation("melredor",
            "animations/grenade_throw.json");
    /**
     * Horizontal speed, in blocks per tick, at which the walking clip plays at its authored rate;
     * faster or slower movement scales clip time, clamped to 0.75 to 1.6 times.
     */
    private static final float WALK_BASE_SPEED = 0.07f;
    /**
     * Shared by every renderer instance and keyed only by model location, so a model keeps the
     * colour-region mask it was first loaded with. Failed loads are not stored, so they are
     * attempted again on the next frame.
     */
    private static final Map<ResourceLocation, AnimatedModel> CACHED_MODELS = new HashMap<>();
    /**
     * Weak keys let an entity's timing and palette entry disappear once the entity is no longer
     * referenced elsewhere; renderers with different models still share one entry per entity.
     */
    private static final Map<AnimatedMurderMob, RenderState> RENDER_STATES = new WeakHashMap<>();
    /**
     * Defaults restored by the reset methods: x, y and z offset the item in right-hand joint
     * space, yaw, pitch and roll are degrees about Y, X and Z, and the last value is a uniform
     * scale.
     */
    private static final HeldItemTransform HELD_ITEM_DEFAULT = new HeldItemTransform(
            -0.48f, -0.40f, 0.55f, 90.0f, 180.0f, 100.0f, 1.0f);
    private static final HeldItemTransform SHOTGUN_ITEM_DEFAULT = new HeldItemTransform(
            -0.58f, -0.40f, 0.45f, 86.6f, 180.0f, 90.0f, 1.0f);
    private static final HeldItemTransform GRENADE_ITEM_DEFAULT = new HeldItemTransform(
            -0.43f, -0.35f, 0.65f, 100.0f, 180.0f, 100.0f, 1.0f);
    /**
     * Mutable and static, so a change made through the setters applies at once to every renderer
     * and every entity holding a matching item.
     */
    private static HeldItemTransform heldItemTransform = HELD_ITEM_DEFAULT;
    private static HeldItemTransform shotgunItemTransform = SHOTGUN_ITEM_DEFAULT;
    private static HeldItemTransform grenadeItemTransform = GRENADE_ITEM_DEFAULT;
    /**
     * Chooses the clip and looping for every DemoAnimationEntity; it is read fresh each frame, so
     * a change takes effect on the next draw.
     */
    private static DemoAnimationMode demoAnimationMode = DemoAnimationMode.WALK;
    private final ResourceLocation texture;
    private final ResourceLocation overlayTexture;
    private final ResourceLocation modelLocation;
    private final boolean allowHeldItemAnimations;
    /**
     * Texture for the current frame's base pass, set at the start of each render call from the
     * miner's appearance or the constructor texture and read by renderClip.
     */
    private ResourceLocation activeTexture;
    /**
     * Non-null only while a CoachEntity is being drawn; rebuilt every frame with that coach's age
     * and attack flag so renderAnimated can distort its bones.
     */
    private CoachDeformation coachDeformation;
    /**
     * Set per frame for alpha miners: when true, renderClip adds a full-bright vines pass tinted
     * with shieldFlashColor.
     */
    private boolean shieldFlash;
    private int shieldFlashColor;

    /**
     * Default renderer: colourable miner texture on the base helmet model, with held items drawn
     * and held-item clips enabled.
     */
    public AlphaMinerRenderer(EntityRendererProvider.Context context) {
        this(context, MINER_COLORABLE_TEXTURE, MINER_HELMET_MODEL, true);
    }

    /**
     * Renderer for a fixed texture and model without held-item support, so the pistol, shotgun,
     * reload and recoil branches never match and idle falls back to the zombie idle clip.
     */
    public AlphaMinerRenderer(EntityRendererProvider.Context context,
                              ResourceLocation texture,
                              ResourceLocation modelLocation) {
        this(context, texture, modelLocation, false);
    }

    /**
     * Same as the full constructor with no overlay texture, so renderClip skips its overlay pass.
     */
    public AlphaMinerRenderer(EntityRendererProvider.Context context,
                              ResourceLocation texture,
                              ResourceLocation modelLocation,
                              boolean allowHeldItemAnimations) {
        this(context, texture, null, modelLocation, allowHeldItemAnimations);
    }

    /**
     * Full constructor; overlayTexture may be null. activeTexture starts as the given texture and
     * is replaced per frame for alpha miners.
     */
    public AlphaMinerRenderer(EntityRendererProvider.Context context,
                              ResourceLocation texture,
                              ResourceLocation overlayTexture,
                              ResourceLocation modelLocation,
                              boolean allowHeldItemAnimations) {
        super(context);
        this.texture = texture;
        this.overlayTexture = overlayTexture;
        this.modelLocation = modelLocation;
        this.activeTexture = texture;
        this.allowHeldItemAnimations = allowHeldItemAnimations;
        // Shadow radius of 0.35 blocks for the base renderer's ground shadow.
        this.f_114477_ = 0.35f;
    }

    /**
     * Draws one entity for one frame. Order matters: the per-frame instance fields are filled
     * first, the materialization beam short-circuits everything else, then a clip is chosen from a
     * fixed priority list and drawn inside a pushed pose, the held item is drawn in that same
     * pose, and finally the base renderer does its own work such as the name tag.
     */
    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Only alpha miners have a helmet appearance; every other entity uses the constructor's
        // model and texture.
        MinerAppearance minerAppearance = entity instanceof AlphaMinerEntity alphaMiner
                ? minerAppearance(alphaMiner)
                : null;
        ResourceLocation activeModelLocation = minerAppearance == null ? modelLocation : minerAppearance.model();
        activeTexture = minerAppearance == null ? texture : minerAppearance.texture();
        // Recomputed each frame because one renderer instance draws many entities; a flash from
        // the previous entity must not carry over to the next.
        shieldFlash = entity instanceof AlphaMinerEntity alphaMiner && alphaMiner.isShieldFlashing();
        // Alpha miners get their shield particle colour dimmed by one of five brightness steps
        // that cycle with tick and entity id; other entities get white, which goes unused because
        // shieldFlash stays false for them.
        shieldFlashColor = entity instanceof AlphaMinerEntity alphaMiner
                ? pulseShieldColor(alphaMiner.getShieldParticleColor(), entity.m_19879_(), entity.f_19797_)
                : 0xFFFFFF;
        // For the first eight ticks of life a materializing alpha miner, or any zombie miner, is
        // drawn only as a beam; from tick 9 on the mesh is shown.
        boolean materializingMiner = entity instanceof AlphaMinerEntity alphaMiner
                && alphaMiner.isMaterializing()
                && entity.f_19797_ <= 8;
        boolean materializingZombie = entity instanceof ZombieMinerEntity
                && entity.f_19797_ <= 8;
        // The base renderer still runs after the beam, so its own work, such as the name tag,
        // still happens.
        if (materializingMiner || materializingZombie) {
            renderMaterializationBeam(entity, entity.f_19797_ + partialTick, poseStack, buffer);
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
            return;
        }
        // Non-miners load with the shared miner region mask; since the cache is keyed by model,
        // this only matters on the first load of a model.
        ResourceLocation colorRegions = minerAppearance == null ? MINER_COLOR_REGIONS : minerAppearance.colorRegions();
        AnimatedModel model = getModel(activeModelLocation, colorRegions);
        // A model that failed to load leaves only the base renderer's output, with no mesh drawn.
        if (model == null) {
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
            return;
        }

        Vec3 delta = entity.m_20184_();
        // Only X and Z velocity count, so falling or jumping alone does not start the walk cycle;
        // a delta of (0.06, -0.5, 0.08) gives 0.1.
        float horizontalSpeed = (float) Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // Requires ground contact and more than 0.003 blocks per tick, so a speed of 0.002 still
        // shows the idle clip.
        boolean walking = entity.m_20096_() && horizontalSpeed > 0.003f;
        // Pistol and shotgun detection is gated on allowHeldItemAnimations; when it is false both
        // stay false and the idle and walk clips ignore the held item.
        boolean holdingPistol = allowHeldItemAnimations
                && entity.m_21205_().m_150930_(Murder_minecraft.MURDER_PISTOL.get());
        boolean holdingShotgun = allowHeldItemAnimations
                && entity.m_21205_().m_41720_() instanceof MurderShotgunItem;
        // Created the first time an entity is drawn and reused across frames, so clip start times
        // survive between draws.
        RenderState renderState = RENDER_STATES.computeIfAbsent(entity, ignored -> new RenderState());
        // The coach gets fresh deformation data each frame, with an age that includes the partial
        // tick so the wobble moves smoothly between ticks.
        coachDeformation = entity instanceof CoachEntity
                ? new CoachDeformation(entity.f_19797_ + partialTick, entity.getMurderMobAnimationState() == AnimatedMurderMob.ANIMATION_ATTACKING)
                : null;
        // The coach model and non-colourable appearances get a null palette, which makes emit
        // paint every vertex white, leaving the texture untinted.
        ArmorPalette armorPalette = COACH_MODEL.equals(activeModelLocation)
                || (minerAppearance != null && !minerAppearance.colorable())
                ? null
                : renderState.palette(entity);
        // Dying overrides whatever animation state the mob reports, using a state value reserved
        // by RenderState.
        int animationState = entity.m_21224_()
                ? RenderState.DEATH
                : entity.getMurderMobAnimationState();
        // Must run before any elapsedSeconds call this frame: a new state records the current tick
        // as its start, so one-shot clips begin at time zero.
        renderState.update(animationState, entity.f_19797_ + partialTick);
        poseStack.m_85836_();
        // Turns the model to face the entity's yaw; the customizer preview adds 180 degrees so the
        // model faces the opposite way there.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw + (MinerCustomizerClient.isRenderingPreview() ? 180 : 0)));
        Matrix4f handMatrix;
        PoseStack.Pose pose = poseStack.m_85850_();
        if (animationState == RenderState.DEATH) {
            // The death clip is timed from the entity's death counter rather than the state start,
            // so at 10 ticks plus a 0.5 partial tick it shows 0.525 seconds, then holds its last
            // frame because it does not loop.
            float timeSeconds = Math.max(0.0f, (entity.f_20919_ + partialTick) / 20.0f);
            handMatrix = renderClip(model, model.deathKnees, timeSeconds, false, pose, buffer, packedLight,
                    armorPalette);
        } else if (entity instanceof DemoAnimationEntity) {
            // Demo entities ignore their own state and play the globally selected clip from the
            // time their current state began, looping only if that mode loops.
            DemoAnimationMode mode = demoAnimationMode;
            float timeSeconds = renderState.elapsedSeconds(entity.f_19797_ + partialTick);
            handMatrix = renderClip(model, mode.clip(model), timeSeconds, mode.loop, pose, buffer, packedLight,
                    armorPalette);
        } else if ((holdingPistol || holdingShotgun) && animationState == AlphaMinerEntity.ANIMATION_RELOADING) {
            // Reload plays the shotgun reload clip for either firearm, once, from the moment the
            // reload state began.
            float timeSeconds = renderState.elapsedSeconds(entity.f_19797_ + partialTick);
            handMatrix = renderClip(model, model.shotgunReload, timeSeconds, false, pose, buffer, packedLight,
                    armorPalette);
        } else if ((holdingPistol || holdingShotgun) && animationState == AnimatedMurderMob.ANIMATION_PISTOL_SHOOTING) {
            // Recoil picks the shotgun or pistol clip by the item actually held and plays once
            // from the shooting state's start.
            float timeSeconds = renderState.elapsedSeconds(entity.f_19797_ + partialTick);
            handMatrix = renderClip(model, holdingShotgun ? model.shotgunRecoil : model.pistolRecoil,
                    timeSeconds, false, pose, buffer, packedLight, armorPalette);
        } else if (animationState == AlphaMinerEntity.ANIMATION_THROWING) {
            // Throwing, melee, jump, crouch and stand-up are one-shot clips timed from state
            // start; unlike reload and recoil, they do not depend on the held item.
            float timeSeconds = renderState.elapsedSeconds(entity.f_19797_ + partialTick);
            handMatrix = renderClip(model, model.grenadeThrow, timeSeconds, false, pose, buffer, packedLight,
                    armorPalette);
        } else if (animationState == AnimatedMurderMob.ANIMATION_ATTACKING) {
            float timeSeconds = renderState.elapsedSeconds(entity.f_19797_ + partialTick);
            handMatrix = renderClip(model, model.zombieMelee, timeSeconds, false, pose, buffer, packedLight,
                    armorPalette);
        } else if (animationState == AnimatedMurderMob.ANIMATION_JUMPING) {
            float timeSeconds = renderState.elapsedSeconds(entity.f_19797_ + partialTick);
            handMatrix = renderClip(model, model.zombieJump, timeSeconds, false, pose, buffer, packedLight,
                    armorPalette);
        } else if (animationState == AnimatedMurderMob.ANIMATION_CROUCHING) {
            float timeSeconds = renderState.elapsedSeconds(entity.f_19797_ + partialTick);
            handMatrix = renderClip(model, model.crouch, timeSeconds, false, pose, buffer, packedLight,
                    armorPalette);
        } else if (animationState == AnimatedMurderMob.ANIMATION_STANDING_FROM_CROUCH) {
            float timeSeconds = renderState.elapsedSeconds(entity.f_19797_ + partialTick);
            handMatrix = renderClip(model, model.crouchStand, timeSeconds, false, pose, buffer, packedLight,
                    armorPalette);
        } else if (walking) {
            // Scales clip time with speed: 0.1 blocks per tick gives 1.43, 0.035 clamps up to 0.75
            // and 0.2 clamps down to 1.6.
            float speedScale = Mth.m_14036_(horizontalSpeed / WALK_BASE_SPEED, 0.75f, 1.6f);
            // Time comes from the entity's age, not the state start, so the loop phase is
            // continuous; at age 40 with scale 1.43 the clip is at 2.86 seconds before wrapping.
            float timeSeconds = ((entity.f_19797_ + partialTick) / 20.0f) * speedScale;
            handMatrix = renderClip(model,
                    holdingPistol ? model.sprintPistol : (holdingShotgun ? model.sprintRifle : model.walk),
                    timeSeconds, true, pose, buffer, packedLight, armorPalette);
        } else {
            // Idle loops on the entity's age; with no firearm recognised, the zombie idle clip is
            // used for every entity.
            float timeSeconds = (entity.f_19797_ + partialTick) / 20.0f;
            handMatrix = renderClip(model,
                    holdingPistol ? model.pistolIdle : (holdingShotgun ? model.shotgunIdle : model.zombieIdle),
                    timeSeconds, true, pose, buffer, packedLight, armorPalette);
        }
        // The returned hand matrix lives in the yaw-rotated pose, so the item is drawn before that
        // pose is popped.
        if (allowHeldItemAnimations) {
            renderHeldItem(entity, handMatrix, poseStack, buffer, packedLight);
        }
        poseStack.m_85849_();

        // Runs after the pop, so the base renderer works in the entity's unrotated frame.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Draws two crossed coloured planes that slide down from 26 blocks above the entity to its
     * feet over eight ticks, with a whiter, thinner core inside a wider translucent shell.
     */
    private static void renderMaterializationBeam(PathfinderMob entity, float age, PoseStack poseStack,
                                                  MultiBufferSource buffer) {
        // Progress runs from 0 to 1 over eight ticks and then holds; at age 4 it is 0.5, giving a
        // bottom of 13 and a top of 19.
        float progress = Mth.m_14036_(age / 8.0f, 0.0f, 1.0f);
        float bottom = Mth.m_14179_(progress, 26.0f, 0.0f);
        float top = bottom + 6.0f;
        // Width pulses between 0.7 and 1.0 times its base as the sine of age times 1.7 swings.
        float pulse = 0.85f + 0.15f * Mth.m_14031_(age * 1.7f);
        // Folding the UUID halves together gives a hue fixed for the entity's life, so the same
        // mob always beams the same colour; the low 16 bits map onto a hue from 0 to 1.
        long colorSeed = entity.m_20148_().getMostSignificantBits() ^ entity.m_20148_().getLeastSignificantBits();
        float hue = (float) ((colorSeed & 0xffffL) / 65535.0);
        // Converted from HSV with saturation 0.88 and full value, then split into channels from 0
        // to 1.
        int rgb = Mth.m_14169_(hue, 0.88f, 1.0f);
        float red = ((rgb >> 16) & 0xff) / 255.0f;
        float green = ((rgb >> 8) & 0xff) / 255.0f;
        float blue = (rgb & 0xff) / 255.0f;
        // The core colour is 72 percent of the way to white, so a red channel of 0.2 becomes
        // 0.776.
        float coreRed = Mth.m_14179_(0.72f, red, 1.0f);
        float coreGreen = Mth.m_14179_(0.72f, green, 1.0f);
        float coreBlue = Mth.m_14179_(0.72f, blue, 1.0f);
        VertexConsumer out = buffer.m_6299_(RenderType.m_110502_());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Outer shell: half width 0.55 times pulse at alpha 0.42; inner core: 0.20 times pulse at
        // alpha 0.95, drawn after the shell.
        drawBeamCross(out, matrix, bottom, top, 0.55f * pulse, red, green, blue, 0.42f);
        drawBeamCross(out, matrix, bottom, top, 0.20f * pulse, coreRed, coreGreen, coreBlue, 0.95f);
    }

    private static void drawBeamCross(VertexConsumer out, Matrix4f matrix, float bottom, float top, float halfWidth,
                                      float red, float green, float blue, float alpha) {
        // One plane spans the X axis and the other the Z axis, both centred on the entity, so the
        // beam reads as a cross from above.
        drawBeamQuad(out, matrix, bottom, top, halfWidth, 0.0f, red, green, blue, alpha);
        drawBeamQuad(out, matrix, bottom, top, 0.0f, halfWidth, red, green, blue, alpha);
    }

    // Emits the quad twice with opposite winding so it is visible from both sides.
    private static void drawBeamQuad(VertexConsumer out, Matrix4f matrix, float bottom, float top, float xWidth,
                                     float zWidth, float red, float green, float blue, float alpha) {
        out.m_252986_(matrix, -xWidth, bottom, -zWidth).m_85950_(red, green, blue, alpha).m_5752_();
        out.m_252986_(matrix, xWidth, bottom, zWidth).m_85950_(red, green, blue, alpha).m_5752_();
        out.m_252986_(matrix, xWidth, top, zWidth).m_85950_(red, green, blue, alpha).m_5752_();
        out.m_252986_(matrix, -xWidth, top, -zWidth).m_85950_(red, green, blue, alpha).m_5752_();
        out.m_252986_(matrix, -xWidth, top, -zWidth).m_85950_(red, green, blue, alpha).m_5752_();
        out.m_252986_(matrix, xWidth, top, zWidth).m_85950_(red, green, blue, alpha).m_5752_();
        out.m_252986_(matrix, xWidth, bottom, zWidth).m_85950_(red, green, blue, alpha).m_5752_();
        out.m_252986_(matrix, -xWidth, bottom, -zWidth).m_85950_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Reports the same texture the render override picks: the appearance texture for alpha miners
     * and the constructor texture for everything else.
     */
    @Override
    public ResourceLocation m_5478_(T entity) {
        return entity instanceof AlphaMinerEntity alphaMiner
                ? minerAppearance(alphaMiner).texture()
                : texture;
    }

    /**
     * Draws the base pass and returns its right-hand joint matrix. Later passes replay the same
     * clip and time, so they line up exactly with the base mesh; their returned matrices are
     * discarded.
     */
    private Matrix4f renderClip(AnimatedModel model, AnimationClip animation, float timeSeconds, boolean loop,
                                PoseStack.Pose pose, MultiBufferSource buffer, int packedLight,
                                ArmorPalette armorPalette) {
        Matrix4f handMatrix = model.renderAnimated(animation, timeSeconds, loop, pose,
                buffer.m_6299_(RenderType.m_110458_(activeTexture)), packedLight, armorPalette, coachDeformation);
        // The shield pass uses the vines texture at maximum packed light 15728880 and a uniform
        // palette, so every triangle, marked or not, gets the pulsed shield colour.
        if (shieldFlash) {
            model.renderAnimated(animation, timeSeconds, loop, pose,
                    buffer.m_6299_(RenderType.m_110488_(SHIELD_VINES_TEXTURE)),
                    15728880, ArmorPalette.uniform(shieldFlashColor), coachDeformation);
        }
        // The overlay pass passes a null palette, so it is drawn untinted on top of the tinted
        // base.
        if (overlayTexture != null) {
            model.renderAnimated(animation, timeSeconds, loop, pose,
                    buffer.m_6299_(RenderType.m_110473_(overlayTexture)), packedLight, null, coachDeformation);
        }
        return handMatrix;
    }

    /**
     * Builds the three paths from a helmet name: eva gives models/entity/miner_helmet_eva.obj as
     * the model, textures/entity/miner_helmet_eva_colorable.png as the texture and
     * textures/entity/miner_helmet_eva.png as the region mask.
     */
    private static MinerAppearance minerAppearance(String name) {
        return new MinerAppearance(
                new ResourceLocation("melredor", "models/entity/miner_helmet_" + name + ".obj"),
                new ResourceLocation("melredor", "textures/entity/miner_helmet_" + name + "_colorable.png"),
                new ResourceLocation("melredor", "textures/entity/miner_helmet_" + name + ".png"),
                true
        );
    }

    /**
     * Scales each channel by one of five brightness levels from 0.52 to 1.00 in steps of 0.12; the
     * step shifts with entity id and tick, so nearby miners flicker out of step.
     */
    private static int pulseShieldColor(int color, int entityId, int tickCount) {
        // For id 3 at tick 10 the sum is 263, which gives phase 3 and brightness 0.88, so 0xFF8000
        // becomes red 224, green 113, blue 0.
        int phase = Math.floorMod(entityId * 31 + tickCount * 17, 5);
        float brightness = 0.52f + phase * 0.12f;
        int red = Math.min(255, Math.round(((color >> 16) & 0xff) * brightness));
        int green = Math.min(255, Math.round(((color >> 8) & 0xff) * brightness));
        int blue = Math.min(255, Math.round((color & 0xff) * brightness));
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Direct array lookup with no range check; the variant must be a valid index into
     * MINER_APPEARANCES.
     */
    private static MinerAppearance minerAppearance(AlphaMinerEntity miner) {
        return MINER_APPEARANCES[miner.getMinerHelmetVariant()];
    }

    /**
     * Returns the cached model, or loads and caches it; on an IO or runtime failure it logs the
     * error and returns null, leaving the cache unchanged.
     */
    private static AnimatedModel getModel(ResourceLocation modelLocation, ResourceLocation colorRegions) {
        AnimatedModel cachedModel = CACHED_MODELS.get(modelLocation);
        if (cachedModel == null) {
            try {
                cachedModel = AnimatedModel.load(modelLocation, colorRegions);
                CACHED_MODELS.put(modelLocation, cachedModel);
            } catch (IOException | RuntimeException ex) {
                LOGGER.error("Failed to load animated model {}", modelLocation, ex);
            }
        }
        return cachedModel;
    }

    /**
     * Reads a whole resource from the client resource manager as UTF-8 text and closes the stream;
     * IO failures propagate to the loader.
     */
    private static String readResource(ResourceLocation location) throws IOException {
        try (InputStream stream = Minecraft.m_91087_().m_91098_().m_215595_(location)) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static HeldItemTransform getHeldItemTransform() {
        return heldItemTransform;
    }

    /**
     * Replaces the default held-item transform; scale is floored at 0.01, so the item never
     * collapses to zero or flips through a negative scale.
     */
    public static void setHeldItemTransform(float x, float y, float z, float yaw, float pitch, float roll,
                                            float scale) {
        heldItemTransform = new HeldItemTransform(x, y, z, yaw, pitch, roll, Math.max(0.01f, scale));
    }

    /**
     * Adds each delta to the current transform and stores the result through the setter, so the
     * 0.01 scale floor still holds: a scale of 0.02 nudged by -0.05 ends at 0.01.
     */
    public static void nudgeHeldItemTransform(float x, float y, float z, float yaw, float pitch, float roll,
                                              float scale) {
        HeldItemTransform current = heldItemTransform;
        setHeldItemTransform(current.x() + x, current.y() + y, current.z() + z,
                current.yaw() + yaw, current.pitch() + pitch, current.roll() + roll, current.scale() + scale);
    }

    /**
     * Restores the shared default instance; the shotgun and grenade transforms are unaffected.
     */
    public static void resetHeldItemTransform() {
        heldItemTransform = HELD_ITEM_DEFAULT;
    }

    public static HeldItemTransform getShotgunItemTransform() {
        return shotgunItemTransform;
    }

    /**
     * Shotgun counterpart of setHeldItemTransform, with the same 0.01 scale floor.
     */
    public static void setShotgunItemTransform(float x, float y, float z, float yaw, float pitch, float roll,
                                               float scale) {
        shotgunItemTransform = new HeldItemTransform(x, y, z, yaw, pitch, roll, Math.max(0.01f, scale));
    }

    /**
     * Adds deltas to the shotgun transform only, clamping scale through its setter.
     */
    public static void nudgeShotgunItemTransform(float x, float y, float z, float yaw, float pitch, float roll,
                                                 float scale) {
        HeldItemTransform current = shotgunItemTransform;
        setShotgunItemTransform(current.x() + x, current.y() + y, current.z() + z,
                current.yaw() + yaw, current.pitch() + pitch, current.roll() + roll, current.scale() + scale);
    }

    public static void resetShotgunItemTransform() {
        shotgunItemTransform = SHOTGUN_ITEM_DEFAULT;
    }

    public static HeldItemTransform getGrenadeItemTransform() {
        return grenadeItemTransform;
    }

    /**
     * Grenade counterpart, used when the held stack is the grenade item.
     */
    public static void setGrenadeItemTransform(float x, float y, float z, float yaw, float pitch, float roll,
                                               float scale) {
        grenadeItemTransform = new HeldItemTransform(x, y, z, yaw, pitch, roll, Math.max(0.01f, scale));
    }

    public static void nudgeGrenadeItemTransform(float x, float y, float z, float yaw, float pitch, float roll,
                                                 float scale) {
        HeldItemTransform current = grenadeItemTransform;
        setGrenadeItemTransform(current.x() + x, current.y() + y, current.z() + z,
                current.yaw() + yaw, current.pitch() + pitch, current.roll() + roll, current.scale() + scale);
    }

    public static void resetGrenadeItemTransform() {
        grenadeItemTransform = GRENADE_ITEM_DEFAULT;
    }

    /**
     * Changes the clip for all demo entities at once, since the mode is static.
     */
    public static void setDemoAnimation(DemoAnimationMode mode) {
        demoAnimationMode = mode;
    }

    public static DemoAnimationMode getDemoAnimation() {
        return demoAnimationMode;
    }

    /**
     * Joins each mode's command name in declaration order with a comma and a space, giving walk,
     * jog, jog_backwards and so on through sprint_rifle.
     */
    public static String demoAnimationNames() {
        StringBuilder builder = new StringBuilder();
        for (DemoAnimationMode mode : DemoAnimationMode.values()) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(mode.commandName);
        }
        return builder.toString();
    }

    /**
     * Each constant pairs a command name and a loop flag with the model clip it shows; one-shot
     * modes such as jump play once from state start and then hold their final pose.
     */
    public enum DemoAnimationMode {
        WALK("walk", true) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.walk;
            }
        },
        JOG("jog", true) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.jog;
            }
        },
        JOG_BACKWARDS("jog_backwards", true) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.jogBackwards;
            }
        },
        JUMP("jump", false) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.jump;
            }
        },
        LANDING("landing", false) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.landing;
            }
        },
        ZOMBIE_JUMP("zombie_jump", false) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.zombieJump;
            }
        },
        ZOMBIE_LANDING("zombie_landing", false) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.zombieLanding;
            }
        },
        ZOMBIE_IDLE("zombie_idle", true) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.zombieIdle;
            }
        },
        SPRINT_PISTOL("sprint_pistol", true) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.sprintPistol;
            }
        },
        SPRINT_RIFLE("sprint_rifle", true) {
            @Override
            AnimationClip clip(AnimatedModel model) {
                return model.sprintRifle;
            }
        };

        /**
         * The name typed after the demo command, and whether the clip wraps at its end.
         */
        private final String commandName;
        private final boolean loop;

        DemoAnimationMode(String commandName, boolean loop) {
            this.commandName = commandName;
            this.loop = loop;
        }

        abstract AnimationClip clip(AnimatedModel model);

        public String commandName() {
            return commandName;
        }

        /**
         * Matches command names ignoring case, so WALK and Walk both give WALK; an unknown name
         * throws IllegalArgumentException rather than returning null.
         */
        static DemoAnimationMode fromCommandName(String name) {
            for (DemoAnimationMode mode : values()) {
                if (mode.commandName.equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Unknown demo animation: " + name);
        }
    }

    /**
     * A colorable value of false turns off palette tinting for that appearance; every entry in
     * MINER_APPEARANCES is built with true.
     */
    private record MinerAppearance(ResourceLocation model, ResourceLocation texture,
                                   ResourceLocation colorRegions, boolean colorable) {
    }

    /**
     * Per-entity bookkeeping: the current animation state and the partial-tick time it began, plus
     * a cached random palette and the UUID it was made for.
     */
    private static final class RenderState {
        /**
         * State value used for death; it must not collide with any animation state a mob reports,
         * or that state would share death's timing.
         */
        private static final int DEATH = 100;
        /**
         * Starts at Integer.MIN_VALUE, so the first update always records a start tick.
         */
        private int state = Integer.MIN_VALUE;
        private float stateStartTick;
        private UUID paletteOwner;
        private ArmorPalette palette;

        /**
         * Restarts the clock only on a state change; repeated calls with the same state keep the
         * original start, so one-shot clips run forward instead of restarting every frame.
         */
        void update(int state, float tick) {
            if (this.state != state) {
                this.state = state;
                this.stateStartTick = tick;
            }
        }

        /**
         * Seconds since the state began at 20 ticks per second, never negative; a state started at
         * tick 100 and queried at 130.5 gives 1.525.
         */
        float elapsedSeconds(float tick) {
            return Math.max(0.0f, (tick - stateStartTick) / 20.0f);
        }

        /**
         * Custom appearances get a fresh palette from the miner's chosen colours on every call and
         * never touch the cache; otherwise a random palette is built once per UUID and reused.
         */
        ArmorPalette palette(PathfinderMob entity) {
            UUID owner = entity.m_20148_();
            if (entity instanceof AlphaMinerEntity miner && miner.hasCustomAppearance()) {
                return ArmorPalette.custom(miner.getCustomArmorColors());
            }
            // Rebuilt when the entry is seen with a different UUID, which keeps the cached colours
            // tied to the owner they were seeded from.
            if (palette == null || !owner.equals(paletteOwner)) {
                paletteOwner = owner;
                palette = ArmorPalette.random(owner);
            }
            return palette;
        }
    }

    /**
     * age is ticks plus the partial tick; attacking adds the forward arm thrust.
     */
    private record CoachDeformation(float age, boolean attacking) {
    }

    /**
     * Colour per armour region as 24-bit RGB: indices 0 to 11 are hue buckets read from the region
     * mask, and 12 is the helmet shell. Lookups outside the array, including the -1 of unmarked
     * triangles, get fallbackColor.
     */
    private record ArmorPalette(int[] colors, int fallbackColor) {
        private static final int MASK_REGION_COUNT = 12;
        private static final int HELMET_REGION = 12;
        private static final int REGION_COUNT = MASK_REGION_COUNT + 1;

        /**
         * Deterministic for a given UUID, since java.util.Random is seeded from its two halves, so
         * a mob keeps the same colours across frames and sessions.
         */
        static ArmorPalette random(UUID owner) {
            Random random = new Random(owner.getMostSignificantBits()
                    ^ Long.rotateLeft(owner.getLeastSignificantBits(), 21));
            int[] colors = new int[REGION_COUNT];
            // A hue offset from 0 to 13 rotates a wheel of 14 evenly spaced hues; with 13 regions,
            // each region gets a distinct hue.
            int hueOffset = random.nextInt(MASK_REGION_COUNT + 2);
            for (int region = 0; region < colors.length; region++) {
                // With offset 5, region 0 gets hue 5/14, region 9 gets hue 0 and region 12 gets
                // hue 3/14; saturation is then drawn from 0.72 to 0.92 and value from 0.12 to 1.0.
                float hue = Math.floorMod(region + hueOffset, MASK_REGION_COUNT + 2)
                        / (float) (MASK_REGION_COUNT + 2);
                float saturation = 0.72f + random.nextFloat() * 0.20f;
                float value = 0.12f + random.nextFloat() * 0.88f;
                colors[region] = Mth.m_14169_(hue, saturation, value);
            }
            return new ArmorPalette(colors, 0xFFFFFF);
        }

        /**
         * Copies up to 13 requested colours and drops their alpha bits; missing entries become
         * white and extra entries are ignored.
         */
        static ArmorPalette custom(int[] requestedColors) {
            int[] colors = new int[REGION_COUNT];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = i < requestedColors.length ? requestedColors[i] & 0xFFFFFF : 0xFFFFFF;
            }
            return new ArmorPalette(colors, 0xFFFFFF);
        }

        /**
         * Every region and the fallback share one colour, so unmarked triangles are tinted too.
         */
        static ArmorPalette uniform(int color) {
            int[] colors = new int[REGION_COUNT];
            Arrays.fill(colors, color & 0xFFFFFF);
            return new ArmorPalette(colors, color & 0xFFFFFF);
        }

        /**
         * Region -1, or any value past 12, returns fallbackColor, which is white for random and
         * custom palettes.
         */
        int color(int region) {
            return region >= 0 && region < colors.length ? colors[region] : fallbackColor;
        }
    }

    /**
     * Offsets and angles that place a held item relative to the right-hand joint.
     */
    public record HeldItemTransform(float x, float y, float z, float yaw, float pitch, float roll, float scale) {
        /**
         * Formats with Locale.ROOT, so decimals always use a dot; the defaults print as -0.480
         * -0.400 0.550 90.0 180.0 100.0 1.000.
         */
        public String asCommandArguments() {
            return String.format(Locale.ROOT, "%.3f %.3f %.3f %.1f %.1f %.1f %.3f",
                    x, y, z, yaw, pitch, roll, scale);
        }
    }

    /**
     * A parsed mesh bound to a skeleton and its clips. skinBones and armorRegions run parallel to
     * mesh.vertices, holding one bone index and one region per vertex, constant across each
     * triangle.
     */
    private static final class AnimatedModel {
        private final ObjMesh mesh;
        private final Skeleton skeleton;
        private final AnimationClip walk;
        private final AnimationClip jog;
        private final AnimationClip jogBackwards;
        private final AnimationClip crouch;
        private final AnimationClip crouchStand;
        private final AnimationClip deathKnees;
        private final AnimationClip jump;
        private final AnimationClip landing;
        private final AnimationClip zombieJump;
        private final AnimationClip zombieLanding;
        private final AnimationClip zombieMelee;
        private final AnimationClip zombieIdle;
        private final AnimationClip pistolIdle;
        private final AnimationClip sprintPistol;
        private final AnimationClip sprintRifle;
        private final AnimationClip pistolRecoil;
        private final AnimationClip shotgunIdle;
        private final AnimationClip shotgunRecoil;
        private final AnimationClip shotgunReload;
        private final AnimationClip grenadeThrow;
        private final int[] skinBones;
        private final int[] armorRegions;
        /**
         * Joint whose global matrix locates the held item; it resolves to bone 0 if the skeleton
         * has no right_hand_joint.
         */
        private final int rightHandBone;

        private AnimatedModel(ObjMesh mesh, Skeleton skeleton, AnimationClip walk, AnimationClip jog,
                              AnimationClip jogBackwards, AnimationClip crouch, AnimationClip crouchStand,
                              AnimationClip deathKnees, AnimationClip jump, AnimationClip landing,
                              AnimationClip zombieJump, AnimationClip zombieLanding, AnimationClip zombieMelee,
                              AnimationClip zombieIdle,
                              AnimationClip pistolIdle, AnimationClip sprintPistol, AnimationClip sprintRifle,
                              AnimationClip pistolRecoil, AnimationClip shotgunIdle,
                              AnimationClip shotgunRecoil, AnimationClip shotgunReload, AnimationClip grenadeThrow,
                              int[] skinBones, int[] armorRegions, int rightHandBone) {
            this.mesh = mesh;
            this.skeleton = skeleton;
            this.walk = walk;
            this.jog = jog;
            this.jogBackwards = jogBackwards;
            this.crouch = crouch;
            this.crouchStand = crouchStand;
            this.deathKnees = deathKnees;
            this.jump = jump;
            this.landing = landing;
            this.zombieJump = zombieJump;
            this.zombieLanding = zombieLanding;
            this.zombieMelee = zombieMelee;
            this.zombieIdle = zombieIdle;
            this.pistolIdle = pistolIdle;
            this.sprintPistol = sprintPistol;
            this.sprintRifle = sprintRifle;
            this.pistolRecoil = pistolRecoil;
            this.shotgunIdle = shotgunIdle;
            this.shotgunRecoil = shotgunRecoil;
            this.shotgunReload = shotgunReload;
            this.grenadeThrow = grenadeThrow;
            this.skinBones = skinBones;
            this.armorRegions = armorRegions;
            this.rightHandBone = rightHandBone;
        }

        /**
         * Parses the mesh, the shared rig pose and every clip against that skeleton, then
         * precomputes bone and region assignments; any parse or lookup failure escapes to
         * getModel.
         */
        static AnimatedModel load(ResourceLocation modelLocation, ResourceLocation colorRegions) throws IOException {
            ObjMesh mesh = ObjMesh.parse(readResource(modelLocation));
            Skeleton skeleton = Skeleton.parse(readResource(RIG_POSE));
            AnimationClip walk = AnimationClip.parse(readResource(SPRINT_PISTOL), skeleton);
            AnimationClip jog = AnimationClip.parse(readResource(JOG), skeleton);
            AnimationClip jogBackwards = AnimationClip.parse(readResource(JOG_BACKWARDS), skeleton);
            AnimationClip crouch = AnimationClip.parse(readResource(CROUCH), skeleton);
            AnimationClip crouchStand = AnimationClip.parse(readResource(CROUCH_STAND), skeleton);
            AnimationClip deathKnees = AnimationClip.parse(readResource(DEATH_KNEES), skeleton);
            AnimationClip jump = AnimationClip.parse(readResource(JUMP), skeleton);
            AnimationClip landing = AnimationClip.parse(readResource(LANDING), skeleton);
            AnimationClip zombieJump = AnimationClip.parse(readResource(ZOMBIE_JUMP), skeleton);
            AnimationClip zombieLanding = AnimationClip.parse(readResource(ZOMBIE_LANDING), skeleton);
            AnimationClip zombieMelee = AnimationClip.parse(readResource(ZOMBIE_MELEE), skeleton);
            AnimationClip zombieIdle = AnimationClip.parse(readResource(ZOMBIE_IDLE), skeleton);
            AnimationClip pistolIdle = AnimationClip.parse(readResource(PISTOL_IDLE), skeleton);
            AnimationClip sprintPistol = AnimationClip.parse(readResource(WALK), skeleton);
            AnimationClip sprintRifle = AnimationClip.parse(readResource(SPRINT_RIFLE), skeleton);
            AnimationClip pistolRecoil = AnimationClip.parse(readResource(PISTOL_RECOIL), skeleton);
            AnimationClip shotgunIdle = AnimationClip.parse(readResource(SHOTGUN_IDLE), skeleton);
            AnimationClip shotgunRecoil = AnimationClip.parse(readResource(SHOTGUN_RECOIL), skeleton);
            AnimationClip shotgunReload = AnimationClip.parse(readResource(SHOTGUN_RELOAD), skeleton);
            AnimationClip grenadeThrow = AnimationClip.parse(readResource(GRENADE_THROW), skeleton);
            // Skinning is computed once per model in bind space and reused for every frame and
            // every clip.
            int[] skinBones = skeleton.assignNearestBones(mesh.vertices);
            int[] armorRegions = loadArmorRegions(mesh.vertices, colorRegions);
            int rightHandBone = skeleton.findBone("right_hand_joint");
            return new AnimatedModel(mesh, skeleton, walk, jog, jogBackwards, crouch, crouchStand, deathKnees,
                    jump, landing, zombieJump, zombieLanding, zombieMelee, zombieIdle, pistolIdle, sprintPistol,
                    sprintRifle, pistolRecoil, shotgunIdle, shotgunRecoil, shotgunReload, grenadeThrow,
                    skinBones, armorRegions, rightHandBone);
        }

        /**
         * Reads the region mask image and assigns one region per triangle, copied to its three
         * vertices; the stream and image are closed even on failure.
         */
        private static int[] loadArmorRegions(List<Vertex> vertices, ResourceLocation colorRegions) throws IOException {
            int[] regions = new int[vertices.size()];
            try (InputStream stream = Minecraft.m_91087_().m_91098_().m_215595_(colorRegions);
                 NativeImage mask = NativeImage.m_85058_(stream)) {
                // Triangles are consecutive vertex triples, as ObjMesh.parse produces them.
                for (int i = 0; i + 2 < vertices.size(); i += 3) {
                    int region = triangleColorRegion(mask, vertices.get(i).uv(), vertices.get(i + 1).uv(),
                            vertices.get(i + 2).uv());
                    regions[i] = region;
                    regions[i + 1] = region;
                    regions[i + 2] = region;
                }
                // Runs while the image is still open but uses only positions; triangles still at
                // -1 near the top centre become helmet.
                assignUnmarkedHelmetRegion(vertices, regions);
            }
            return regions;
        }

        /**
         * Gives the helmet region to triangles the mask left unmarked when their centre lies in
         * the helmet box; marked triangles keep their mask region.
         */
        private static void assignUnmarkedHelmetRegion(List<Vertex> vertices, int[] regions) {
            for (int i = 0; i + 2 < vertices.size(); i += 3) {
                if (regions[i] < 0 && isHelmetShell(triangleCenter(vertices, i))) {
                    regions[i] = ArmorPalette.HELMET_REGION;
                    regions[i + 1] = ArmorPalette.HELMET_REGION;
                    regions[i + 2] = ArmorPalette.HELMET_REGION;
                }
            }
        }

        /**
         * Helmet box in model units: at least 1.75 high and within 0.30 of the centre line, so a
         * triangle centred at (0.1, 1.8, 0) qualifies and one at (0.4, 1.8, 0) does not.
         */
        private static boolean isHelmetShell(Vector3f center) {
            return center.y >= 1.75f && Math.abs(center.x) <= 0.30f;
        }

        private static Vector3f triangleCenter(List<Vertex> vertices, int first) {
            return new Vector3f(vertices.get(first).position())
                    .add(vertices.get(first + 1).position())
                    .add(vertices.get(first + 2).position())
                    .div(3.0f);
        }

        // Samples the mask at several barycentric points and returns the most frequent region.
        private static int triangleColorRegion(NativeImage mask, Vector2f a, Vector2f b, Vector2f c) {
            // One centroid sample, three samples pulled toward each corner and three edge
            // midpoints, seven in all.
            float[][] weights = {
                    {1.0f / 3.0f, 1.0f / 3.0f, 1.0f / 3.0f},
                    {0.60f, 0.20f, 0.20f},
                    {0.20f, 0.60f, 0.20f},
                    {0.20f, 0.20f, 0.60f},
                    {0.50f, 0.50f, 0.00f},
                    {0.00f, 0.50f, 0.50f},
                    {0.50f, 0.00f, 0.50f},
            };
            int[] counts = new int[ArmorPalette.REGION_COUNT];
            for (float[] weight : weights) {
                float u = a.x * weight[0] + b.x * weight[1] + c.x * weight[2];
                float v = a.y * weight[0] + b.y * weight[1] + c.y * weight[2];
                // A UV of 1.0 would index one past the edge, so the pixel index is clamped into
                // the image.
                int x = Mth.m_14045_((int) (u * mask.m_84982_()), 0, mask.m_84982_() - 1);
                // V is flipped because OBJ texture coordinates start at the bottom while image
                // rows start at the top.
                int y = Mth.m_14045_((int) ((1.0f - v) * mask.m_85084_()), 0, mask.m_85084_() - 1);
                int region = colorRegion(mask.m_84985_(x, y));
                if (region >= 0) {
                    counts[region]++;
                }
            }

            // The strict comparison sends ties to the lower region index, and a triangle with no
            // coloured samples returns -1; four samples of region 3 and three grey samples give 3.
            int bestRegion = -1;
            int bestCount = 0;
            for (int region = 0; region < counts.length; region++) {
                if (counts[region] > bestCount) {
                    bestRegion = region;
                    bestCount = counts[region];
                }
            }
            return bestRegion;
        }

        // Maps a saturated mask pixel (ABGR) to one of the hue buckets; dark or grey pixels give -1.
        private static int colorRegion(int rgba) {
            // The pixel is read with red in the lowest byte, so channels are unpacked in ABGR
            // order.
            float red = (rgba & 0xff) / 255.0f;
            float green = ((rgba >> 8) & 0xff) / 255.0f;
            float blue = ((rgba >> 16) & 0xff) / 255.0f;
            float max = Math.max(red, Math.max(green, blue));
            float min = Math.min(red, Math.min(green, blue));
            float delta = max - min;
            // Pixels darker than 0.12 or with saturation below 0.35 are not regions, so black,
            // white and grey in the mask mean unmarked.
            if (max < 0.12f || delta / max < 0.35f) {
                return -1;
            }

            float hue;
            // Standard HSV hue, measured in turns from 0 to 1; the red branch can go negative, and
            // floorMod wraps it.
            if (max == red) {
                hue = ((green - blue) / delta) / 6.0f;
            } else if (max == green) {
                hue = (2.0f + ((blue - red) / delta)) / 6.0f;
            } else {
                hue = (4.0f + ((red - green) / delta)) / 6.0f;
            }
            // Twelve buckets 30 degrees apart: pure red gives 0, yellow 2, green 4 and blue 8,
            // while magenta gives -2, which wraps to 10.
            return Math.floorMod(Math.round(hue * ArmorPalette.MASK_REGION_COUNT), ArmorPalette.MASK_REGION_COUNT);
        }

        /**
         * Draws the untransformed mesh with untinted vertices; region -1 and a null palette both
         * yield white in emit.
         */
        void renderBindPose(PoseStack.Pose pose, VertexConsumer out, int packedLight) {
            List<Vertex> vertices = mesh.vertices;
            Vector3f corner0 = new Vector3f();
            Vector3f corner1 = new Vector3f();
            Vector3f corner2 = new Vector3f();
            Vector3f normal = new Vector3f();
            for (int i = 0; i + 2 < vertices.size(); i += 3) {
                corner0.set(vertices.get(i).position());
                corner1.set(vertices.get(i + 1).position());
                corner2.set(vertices.get(i + 2).position());
                normal.set(corner1).sub(corner0).cross(new Vector3f(corner2).sub(corner0));
                if (normal.lengthSquared() < 1.0e-8f) {
                    normal.set(0.0f, 1.0f, 0.0f);
                } else {
                    normal.normalize();
                }
                emit(out, pose, vertices.get(i), corner0, normal, packedLight, null, -1);
                emit(out, pose, vertices.get(i + 1), corner1, normal, packedLight, null, -1);
                emit(out, pose, vertices.get(i + 2), corner2, normal, packedLight, null, -1);
                // Entity render types take quads, so each triangle is sent as four vertices with
                // its last corner repeated, collapsing the quad to a triangle.
                emit(out, pose, vertices.get(i + 2), corner2, normal, packedLight, null, -1);
            }
        }

        /**
         * Poses the skeleton at the given time, moves each vertex rigidly by its one bone's skin
         * matrix, recomputes flat face normals and emits tinted quads. It returns a copy of the
         * right-hand joint's global matrix in model space, which the caller multiplies into the
         * pose stack.
         */
        Matrix4f renderAnimated(AnimationClip animation, float timeSeconds, boolean loop,
                                PoseStack.Pose pose, VertexConsumer out, int packedLight,
                                ArmorPalette armorPalette, CoachDeformation coach) {
            AnimationPose animationPose = skeleton.evaluate(animation, timeSeconds, loop);
            Matrix4f[] boneMatrices = animationPose.skinMatrices();
            if (coach != null) {
                // Applied to the skin matrices before any vertex moves, so the coach distortion
                // reshapes the mesh but not the returned hand matrix, which comes from the global
                // matrices.
                skeleton.deformCoach(boneMatrices, coach);
            }
            List<Vertex> vertices = mesh.vertices;
            Vector3f corner0 = new Vector3f();
            Vector3f corner1 = new Vector3f();
            Vector3f corner2 = new Vector3f();
            Vector3f normal = new Vector3f();
            for (int i = 0; i + 2 < vertices.size(); i += 3) {
                transformVertex(vertices.get(i), boneMatrices[skinBones[i]], corner0);
                transformVertex(vertices.get(i + 1), boneMatrices[skinBones[i + 1]], corner1);
                transformVertex(vertices.get(i + 2), boneMatrices[skinBones[i + 2]], corner2);
                // The face normal comes from the transformed corners, so lighting follows the
                // animated pose; a near-zero cross product from a collapsed triangle falls back to
                // straight up.
                normal.set(corner1).sub(corner0).cross(new Vector3f(corner2).sub(corner0));
                if (normal.lengthSquared() < 1.0e-8f) {
                    normal.set(0.0f, 1.0f, 0.0f);
                } else {
                    normal.normalize();
                }
                emit(out, pose, vertices.get(i), corner0, normal, packedLight, armorPalette,
                        armorRegions[i]);
                emit(out, pose, vertices.get(i + 1), corner1, normal, packedLight, armorPalette,
                        armorRegions[i + 1]);
                emit(out, pose, vertices.get(i + 2), corner2, normal, packedLight, armorPalette,
                        armorRegions[i + 2]);
                emit(out, pose, vertices.get(i + 2), corner2, normal, packedLight, armorPalette,
                        armorRegions[i + 2]);
            }
            // A fresh copy, so the caller may change it without touching the pose's arrays.
            return new Matrix4f(animationPose.globalMatrices()[Math.max(0, rightHandBone)]);
        }

        private static void transformVertex(Vertex vertex, Matrix4f boneMatrix, Vector3f out) {
            out.set(vertex.position());
            boneMatrix.transformPosition(out);
        }

        /**
         * Writes one vertex: colour from the palette region or white, full alpha, V flipped, no
         * hurt overlay, the given light, and the normal transformed by the pose's normal matrix.
         */
        private static void emit(VertexConsumer out, PoseStack.Pose pose, Vertex vertex, Vector3f position,
                                 Vector3f normal, int packedLight, ArmorPalette armorPalette, int armorRegion) {
            int color = armorPalette == null ? 0xFFFFFF : armorPalette.color(armorRegion);
            out.m_252986_(pose.m_252922_(), position.x, position.y, position.z)
                    .m_6122_((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, 255)
                    .m_7421_(vertex.uv().x, 1.0f - vertex.uv().y)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(packedLight)
                    .m_252939_(pose.m_252943_(), normal.x, normal.y, normal.z)
                    .m_5752_();
        }
    }

    /**
     * Bone hierarchy with bind pose, inverse bind matrices and bind joint positions; it turns clip
     * samples into skin matrices and applies the coach distortion.
     */
    private static final class Skeleton {
        // Fixed local offsets for end joints that have no bind keyframe of their own.
        private static final LeafBind[] LEAF_BINDS = {
                new LeafBind("right_toe_joint", 0.0F, -0.07626977F, 0.18647605F),
                new LeafBind("left_toe_joint", 0.0F, -0.07626977F, 0.18647605F),
                new LeafBind("right_hand_joint", -0.11261718F, 0.0F, 0.011729268F),
                new LeafBind("head_joint", -0.0026944345F, 0.20768934F, -0.026127813F),
                new LeafBind("left_hand_joint", 0.1130000F, 0.0F, 0.012396214F)
        };

        /**
         * Parallel arrays indexed by bone; a root's parent is any negative value, and each parent
         * must be listed before its children.
         */
        private final String[] boneNames;
        private final int[] parents;
        private final int[][] children;
        private final Transform[] bindLocal;
        private final Matrix4f[] inverseBindGlobal;
        private final Vector3f[] bindJointPositions;
        private final int[] depth;

        private Skeleton(String[] boneNames, int[] parents, Transform[] bindLocal,
                         Matrix4f[] inverseBindGlobal, Vector3f[] bindJointPositions, int[][] children,
                         int[] depth) {
            this.boneNames = boneNames;
            this.parents = parents;
            this.bindLocal = bindLocal;
            this.inverseBindGlobal = inverseBindGlobal;
            this.bindJointPositions = bindJointPositions;
            this.children = children;
            this.depth = depth;
        }

        /**
         * Reads bone names and parents from the rig pose file, takes each bone's earliest keyframe
         * as its bind pose, then derives global, inverse and joint-position data. Any bone left
         * without a bind pose aborts the load.
         */
        static Skeleton parse(String text) {
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            JsonArray boneArray = root.getAsJsonArray("bones");
            JsonArray parentArray = root.getAsJsonArray("skeletonHierarchy");
            String[] boneNames = new String[boneArray.size()];
            int[] parents = new int[parentArray.size()];
            Transform[] bindLocal = new Transform[boneArray.size()];
            for (int i = 0; i < boneArray.size(); i++) {
                boneNames[i] = boneArray.get(i).getAsString();
                parents[i] = parentArray.get(i).getAsInt();
                // Leaf joints get a fixed bind at time 0 before the keyframes are read.
                Transform leaf = leafBind(boneNames[i]);
                if (leaf != null) {
                    bindLocal[i] = leaf;
                }
            }

            // The earliest keyframe of each bone is taken as its bind pose.
            for (JsonElement element : root.getAsJsonArray("keyframes")) {
                JsonObject key = element.getAsJsonObject();
                int bone = key.get("bone").getAsInt();
                Transform transform = Transform.parse(key);
                // A keyframe replaces the current bind only if it is strictly earlier, so a leaf's
                // preset at time 0 survives a keyframe at 0 but yields to one at -0.1.
                if (bindLocal[bone] == null || key.get("timeSeconds").getAsFloat() < bindLocal[bone].timeSeconds()) {
                    bindLocal[bone] = transform;
                }
            }
            for (int i = 0; i < bindLocal.length; i++) {
                if (bindLocal[i] == null) {
                    throw new IllegalStateException("Missing bind pose for " + boneNames[i]);
                }
            }

            Matrix4f[] bindGlobal = buildGlobal(parents, bindLocal);
            Matrix4f[] inverseBindGlobal = new Matrix4f[bindGlobal.length];
            Vector3f[] bindJointPositions = new Vector3f[bindGlobal.length];
            for (int i = 0; i < bindGlobal.length; i++) {
                // Inverted once here, so evaluate can map bind-space vertices into the animated
                // pose with a single multiply.
                inverseBindGlobal[i] = new Matrix4f(bindGlobal[i]).invert();
                // Joint positions in the bind pose feed segment skinning and the coach stretch
                // anchors.
                bindJointPositions[i] = bindGlobal[i].getTranslation(new Vector3f());
            }
            int[][] children = buildChildren(parents);
            int[] depth = buildDepth(parents);
            return new Skeleton(boneNames, parents, bindLocal, inverseBindGlobal, bindJointPositions, children,
                    depth);
        }

        /**
         * Samples every bone at the wrapped or clamped time, composes the samples through the
         * hierarchy, and returns skin matrices (global times inverse bind) alongside the raw
         * global matrices.
         */
        AnimationPose evaluate(AnimationClip animation, float timeSeconds, boolean loop) {
            Transform[] local = new Transform[bindLocal.length];
            float t;
            if (animation.durationSeconds <= 0.0f) {
                t = 0.0f;
            } else if (loop) {
                // With a 1.2-second clip, time 3.0 wraps to 0.6 when looping and clamps to 1.2
                // otherwise; a zero or negative duration pins the pose at 0.
                t = timeSeconds % animation.durationSeconds;
            } else {
                t = Mth.m_14036_(timeSeconds, 0.0f, animation.durationSeconds);
            }
            for (int i = 0; i < local.length; i++) {
                local[i] = animation.sample(i, t, bindLocal[i]);
            }
            Matrix4f[] global = buildGlobal(parents, local);
            Matrix4f[] result = new Matrix4f[global.length];
            for (int i = 0; i < global.length; i++) {
                // The inverse bind acts on a vertex first, taking it from bind space into bone
                // space, so a bone still in its bind pose gets the identity.
                result[i] = new Matrix4f(global[i]).mul(inverseBindGlobal[i]);
            }
            return new AnimationPose(result, global);
        }

        /**
         * Linear search by exact name; an unknown name yields 0, so hand lookups and coach effects
         * aimed at a missing joint land on the first bone.
         */
        int findBone(String name) {
            for (int i = 0; i < boneNames.length; i++) {
                if (boneNames[i].equals(name)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Distorts coach skin matrices in place: five chains are stretched about their base
         * joints, every limb joint drifts along its own slow wobble, the neck and head rise and
         * sway, and attacking adds an extended right-arm lunge.
         */
        void deformCoach(Matrix4f[] matrices, CoachDeformation deformation) {
            // Ticks become slow wave time; at age 20, t is 1.5.
            float t = deformation.age() * 0.075f;
            // Each stretch swings between a base and the base plus an amplitude: arms 1.85 to 2.40
            // and 1.75 to 2.25, legs 1.55 to 2.00, neck 2.10 to 2.95; at t of 1.5 the right arm is
            // about 2.34.
            float armStretch = 1.85f + 0.55f * (0.5f + 0.5f * Mth.m_14031_(t * 0.61f));
            float otherArmStretch = 1.75f + 0.50f * (0.5f + 0.5f * Mth.m_14089_(t * 0.53f));
            float rightLegStretch = 1.55f + 0.45f * (0.5f + 0.5f * Mth.m_14031_(t * 0.47f + 1.2f));
            float leftLegStretch = 1.55f + 0.45f * (0.5f + 0.5f * Mth.m_14089_(t * 0.43f + 2.0f));
            float neckStretch = 2.10f + 0.85f * (0.5f + 0.5f * Mth.m_14031_(t * 0.73f));

            // Arms stretch along X, and legs and neck along Y, each scaled about the first joint
            // of its chain so that joint stays in place.
            stretchChain(matrices, "right_shoulder_joint", armStretch, 1.0f, 1.0f,
                    "right_shoulder_joint", "right_elbow_joint", "right_wrist_joint", "right_hand_joint");
            stretchChain(matrices, "left_shoulder_joint", otherArmStretch, 1.0f, 1.0f,
                    "left_shoulder_joint", "left_elbow_joint", "left_wrist_joint", "left_hand_joint");
            stretchChain(matrices, "right_leg_joint", 1.0f, rightLegStretch, 1.0f,
                    "right_leg_joint", "right_knee_joint", "right_ankle_joint", "right_toe_joint");
            stretchChain(matrices, "left_leg_joint", 1.0f, leftLegStretch, 1.0f,
                    "left_leg_joint", "left_knee_joint", "left_ankle_joint", "left_toe_joint");
            stretchChain(matrices, "neck_joint", 1.0f, neckStretch, 1.0f,
                    "neck_joint", "head_joint");

            // Phases grow along each chain, so shoulder, elbow, wrist and hand sway out of step,
            // with amplitudes growing toward the hand.
            arc(matrices, "right_shoulder_joint", t, 0.0f, 0.08f, 0.07f, 0.10f);
            arc(matrices, "right_elbow_joint", t, 0.4f, 0.24f, 0.15f, 0.28f);
            arc(matrices, "right_wrist_joint", t, 0.8f, 0.44f, 0.25f, 0.52f);
            arc(matrices, "right_hand_joint", t, 1.0f, 0.58f, 0.34f, 0.70f);
            arc(matrices, "left_shoulder_joint", t, 2.1f, 0.08f, 0.08f, 0.10f);
            arc(matrices, "left_elbow_joint", t, 2.5f, 0.25f, 0.17f, 0.30f);
            arc(matrices, "left_wrist_joint", t, 2.9f, 0.46f, 0.27f, 0.55f);
            arc(matrices, "left_hand_joint", t, 3.2f, 0.62f, 0.36f, 0.74f);
            arc(matrices, "right_leg_joint", t, 4.0f, 0.08f, 0.06f, 0.08f);
            arc(matrices, "right_knee_joint", t, 4.4f, 0.20f, 0.18f, 0.22f);
            arc(matrices, "right_ankle_joint", t, 4.8f, 0.35f, 0.31f, 0.38f);
            arc(matrices, "right_toe_joint", t, 5.0f, 0.45f, 0.38f, 0.48f);
            arc(matrices, "left_leg_joint", t, 5.4f, 0.08f, 0.06f, 0.08f);
            arc(matrices, "left_knee_joint", t, 5.8f, 0.21f, 0.18f, 0.23f);
            arc(matrices, "left_ankle_joint", t, 6.2f, 0.37f, 0.31f, 0.40f);
            arc(matrices, "left_toe_joint", t, 6.5f, 0.47f, 0.39f, 0.50f);

            // Neck rise swings between 0.25 and 0.85; the head rises 1.75 times as far and sways
            // further, so the head pulls away from the neck.
            float neckRise = 0.55f + 0.30f * Mth.m_14031_(t * 0.73f);
            translate(matrices, "neck_joint", 0.18f * Mth.m_14031_(t * 0.81f), neckRise,
                    0.22f * Mth.m_14089_(t * 0.67f));
            translate(matrices, "head_joint", 0.30f * Mth.m_14031_(t * 0.81f), neckRise * 1.75f,
                    0.36f * Mth.m_14089_(t * 0.67f));

            // The extra stretch multiplies onto the wobble stretch already applied, and a thrust
            // of 0.75 to 1.45 pushes the arm joints along negative Z, the hand furthest.
            if (deformation.attacking()) {
                float thrust = 1.10f + 0.35f * Mth.m_14031_(t * 4.5f);
                stretchChain(matrices, "right_shoulder_joint", 1.65f, 1.0f, 1.0f,
                        "right_shoulder_joint", "right_elbow_joint", "right_wrist_joint", "right_hand_joint");
                translate(matrices, "right_elbow_joint", 0.0f, 0.05f, -thrust * 0.35f);
                translate(matrices, "right_wrist_joint", 0.0f, 0.10f, -thrust * 0.72f);
                translate(matrices, "right_hand_joint", 0.0f, 0.14f, -thrust);
                translate(matrices, "head_joint", 0.0f, 0.12f, -0.35f);
            }
        }

        /**
         * Builds translate, scale and translate-back about the anchor's bind position and appends
         * the result to each named bone, so scaling happens in bind space before that bone's
         * skinning.
         */
        private void stretchChain(Matrix4f[] matrices, String anchorBone, float xScale, float yScale,
                                  float zScale, String... bones) {
            Vector3f anchor = bindJointPositions[findBone(anchorBone)];
            Matrix4f stretch = new Matrix4f()
                    .translate(anchor.x, anchor.y, anchor.z)
                    .scale(xScale, yScale, zScale)
                    .translate(-anchor.x, -anchor.y, -anchor.z);
            for (String bone : bones) {
                // Because the stretch is appended, any translation appended to the same bone
                // afterwards acts before it and is stretched along with the vertex.
                matrices[findBone(bone)].mul(stretch);
            }
        }

        /**
         * Offsets a bone by three sinusoids running at different rates, with the phase shifting
         * each axis by a different amount.
         */
        private void arc(Matrix4f[] matrices, String bone, float time, float phase, float xAmount,
                         float yAmount, float zAmount) {
            translate(matrices, bone,
                    xAmount * Mth.m_14031_(time * 1.13f + phase),
                    yAmount * Mth.m_14031_(time * 0.79f + phase * 1.7f),
                    zAmount * Mth.m_14089_(time * 0.97f + phase * 0.8f));
        }

        /**
         * Appends a translation to the bone's skin matrix, so the offset is in bind-space units.
         */
        private void translate(Matrix4f[] matrices, String bone, float x, float y, float z) {
            matrices[findBone(bone)].translate(x, y, z);
        }

        // Rigidly skins each connected mesh piece to the bone segment nearest to its centroid.
        int[] assignNearestBones(List<Vertex> vertices) {
            // Bones with children get a segment to each child; a leaf gets a segment 0.35 long
            // continuing away from its parent, or straight up for a lone root.
            List<Segment> segments = new ArrayList<>();
            for (int i = 0; i < bindJointPositions.length; i++) {
                if (children[i].length > 0) {
                    for (int child : children[i]) {
                        segments.add(new Segment(i, bindJointPositions[i], bindJointPositions[child]));
                    }
                } else {
                    int parent = parents[i];
                    Vector3f direction = parent >= 0
                            ? new Vector3f(bindJointPositions[i]).sub(bindJointPositions[parent])
                            : new Vector3f(0.0f, 1.0f, 0.0f);
                    if (direction.lengthSquared() < 1.0e-8f) {
                        direction.set(0.0f, 1.0f, 0.0f);
                    }
                    Vector3f end = new Vector3f(bindJointPositions[i]).add(direction.normalize().mul(0.35f));
                    segments.add(new Segment(i, bindJointPositions[i], end));
                }
            }
            int[] skinBones = new int[vertices.size()];
            int triangleCount = vertices.size() / 3;
            // Maps each rounded corner position to the triangles touching it, so triangles sharing
            // a point join the same piece even when their UVs differ.
            Map<String, List<Integer>> trianglesByPosition = new HashMap<>();
            for (int triangle = 0; triangle < triangleCount; triangle++) {
                for (int corner = 0; corner < 3; corner++) {
                    String key = positionKey(vertices.get(triangle * 3 + corner).position());
                    trianglesByPosition.computeIfAbsent(key, ignored -> new ArrayList<>()).add(triangle);
                }
            }

            // A breadth-first flood over shared corners finds each connected piece, and the
            // visited flags put each triangle in exactly one piece.
            boolean[] visited = new boolean[triangleCount];
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            List<Integer> component = new ArrayList<>();
            for (int start = 0; start < triangleCount; start++) {
                if (visited[start]) {
                    continue;
                }
                visited[start] = true;
                queue.add(start);
                component.clear();
                Vector3f centroid = new Vector3f();
                int pointCount = 0;
                while (!queue.isEmpty()) {
                    int triangle = queue.removeFirst();
                    component.add(triangle);
                    for (int corner = 0; corner < 3; corner++) {
                        Vector3f position = vertices.get(triangle * 3 + corner).position();
                        centroid.add(position);
                        pointCount++;
                        for (int neighbor : trianglesByPosition.getOrDefault(positionKey(position), List.of())) {
                            if (!visited[neighbor]) {
                                visited[neighbor] = true;
                                queue.add(neighbor);
                            }
                        }
                    }
                }
                // The centroid averages every corner of every triangle, so a shared corner counts
                // once per triangle; the max guard only protects the division.
                centroid.div(Math.max(pointCount, 1));
                // The whole piece takes one bone, so it never bends across joints.
                int bestBone = nearestBone(centroid, segments);
                for (int triangle : component) {
                    skinBones[triangle * 3] = bestBone;
                    skinBones[triangle * 3 + 1] = bestBone;
                    skinBones[triangle * 3 + 2] = bestBone;
                }
            }
            return skinBones;
        }

        /**
         * Rounds to steps of 1e-5, so 0.123456 becomes 12346 and corners closer together than that
         * merge into one key.
         */
        private static String positionKey(Vector3f position) {
            return Math.round(position.x * 100000.0f) + ","
                    + Math.round(position.y * 100000.0f) + ","
                    + Math.round(position.z * 100000.0f);
        }

        // On near ties the deeper bone wins.
        private int nearestBone(Vector3f point, List<Segment> segments) {
            // Starts at bone 0 with infinite distance, so the first segment always takes the lead.
            int bestBone = 0;
            float bestDistance = Float.POSITIVE_INFINITY;
            for (Segment segment : segments) {
                float distance = segment.distanceTo(point);
                // A segment wins when it is closer by more than 1e-4, or within 1e-4 and deeper:
                // distances of 0.10000 at depth 2 and 0.10005 at depth 4 go to the deeper bone.
                if (distance < bestDistance - 1.0e-4f
                        || (distance < bestDistance + 1.0e-4f && depth[segment.bone()] > depth[bestBone])) {
                    bestDistance = distance;
                    bestBone = segment.bone();
                }
            }
            return bestBone;
        }

        /**
         * Composes each parent's global matrix with the local one in index order; a parent must
         * have a lower index than its child, or its global matrix is still null.
         */
        private static Matrix4f[] buildGlobal(int[] parents, Transform[] local) {
            Matrix4f[] global = new Matrix4f[local.length];
            for (int i = 0; i < local.length; i++) {
                Matrix4f localMatrix = local[i].toMatrix();
                if (parents[i] >= 0) {
                    global[i] = new Matrix4f(global[parents[i]]).mul(localMatrix);
                } else {
                    global[i] = localMatrix;
                }
            }
            return global;
        }

        /**
         * Quadratic scan of the parent array; a bone with no children gets an empty array, which
         * marks it as a leaf for segment building.
         */
        private static int[][] buildChildren(int[] parents) {
            int[][] children = new int[parents.length][];
            for (int i = 0; i < parents.length; i++) {
                List<Integer> childList = new ArrayList<>();
                for (int j = 0; j < parents.length; j++) {
                    if (parents[j] == i) {
                        childList.add(j);
                    }
                }
                children[i] = childList.stream().mapToInt(Integer::intValue).toArray();
            }
            return children;
        }

        /**
         * Depth is the count of ancestors, 0 for a root; parents must form a tree, since a cycle
         * would loop forever.
         */
        private static int[] buildDepth(int[] parents) {
            int[] depth = new int[parents.length];
            for (int i = 0; i < parents.length; i++) {
                int parent = parents[i];
                while (parent >= 0) {
                    depth[i]++;
                    parent = parents[parent];
                }
            }
            return depth;
        }

        /**
         * Identity rotation and unit scale at time 0 with the preset offset; null for bones not in
         * LEAF_BINDS.
         */
        private static Transform leafBind(String boneName) {
            for (LeafBind bind : LEAF_BINDS) {
                if (bind.boneName().equals(boneName)) {
                    return new Transform(0.0F, new Vector3f(bind.x(), bind.y(), bind.z()),
                            new Quaternionf(), new Vector3f(1.0F, 1.0F, 1.0F));
                }
            }
            return null;
        }
    }

    /**
     * Skin matrices move the mesh; global matrices give joint placement, such as the hand for held
     * items.
     */
    private record AnimationPose(Matrix4f[] skinMatrices, Matrix4f[] globalMatrices) {
    }

    /**
     * Keyframes grouped by bone and sorted by time; bones with no keys fall back to the bind pose
     * during sampling.
     */
    private static final class AnimationClip {
        private final float durationSeconds;
        private final List<Keyframe>[] keyframesByBone;

        private AnimationClip(float durationSeconds, List<Keyframe>[] keyframesByBone) {
            this.durationSeconds = durationSeconds;
            this.keyframesByBone = keyframesByBone;
        }

        /**
         * Reads keys by bone index; an index outside the skeleton throws and fails the whole model
         * load.
         */
        static AnimationClip parse(String text, Skeleton skeleton) {
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            List<Keyframe>[] keyframesByBone = new List[skeleton.boneNames.length];
            for (int i = 0; i < keyframesByBone.length; i++) {
                keyframesByBone[i] = new ArrayList<>();
            }
            for (JsonElement element : root.getAsJsonArray("keyframes")) {
                JsonObject object = element.getAsJsonObject();
                int bone = object.get("bone").getAsInt();
                keyframesByBone[bone].add(new Keyframe(Transform.parse(object)));
            }
            for (List<Keyframe> keyframes : keyframesByBone) {
                // Sorting lets keys appear in any order in the file, since sample scans them
                // forwards.
                keyframes.sort(Comparator.comparingDouble(keyframe -> keyframe.transform().timeSeconds()));
            }
            return new AnimationClip(root.get("durationSeconds").getAsFloat(), keyframesByBone);
        }

        /**
         * Returns the first key for times at or before it, the last key for times at or after it,
         * and otherwise interpolates between the bracketing pair.
         */
        Transform sample(int bone, float timeSeconds, Transform fallback) {
            List<Keyframe> keyframes = keyframesByBone[bone];
            if (keyframes.isEmpty()) {
                return fallback;
            }
            // A single key, or a clip with no duration, means a static pose.
            if (keyframes.size() == 1 || durationSeconds <= 0.0f) {
                return keyframes.get(0).transform();
            }
            if (timeSeconds <= keyframes.get(0).transform().timeSeconds()) {
                return keyframes.get(0).transform();
            }
            if (timeSeconds >= keyframes.get(keyframes.size() - 1).transform().timeSeconds()) {
                return keyframes.get(keyframes.size() - 1).transform();
            }

            // The forward scan leaves previous as the last key not after the time and next as the
            // first key after it.
            Keyframe previous = keyframes.get(0);
            Keyframe next = keyframes.get(0);
            for (int i = 0; i < keyframes.size(); i++) {
                Keyframe current = keyframes.get(i);
                if (current.transform().timeSeconds() <= timeSeconds) {
                    previous = current;
                    next = keyframes.get(Math.min(i + 1, keyframes.size() - 1));
                } else {
                    next = current;
                    break;
                }
            }
            float start = previous.transform().timeSeconds();
            float end = next.transform().timeSeconds();
            // Keys at 0, 0.5 and 1.0 sampled at 0.7 give previous 0.5, next 1.0 and alpha 0.4; the
            // 1e-6 floor guards against two keys at the same time.
            float alpha = Mth.m_14036_((timeSeconds - start) / Math.max(end - start, 1.0e-6f), 0.0f, 1.0f);
            // Translation and scale interpolate linearly, and rotation by slerp.
            return Transform.lerp(previous.transform(), next.transform(), alpha);
        }
    }

    /**
     * Draws the main-hand stack at the right-hand joint, then applies the per-type offset,
     * rotations and scale; an empty hand draws nothing.
     */
    private static void renderHeldItem(PathfinderMob entity, Matrix4f handMatrix, PoseStack poseStack,
                                       MultiBufferSource buffer, int packedLight) {
        ItemStack stack = entity.m_21205_();
        if (stack.m_41619_()) {
            return;
        }

        poseStack.m_85836_();
        // The hand matrix is in model space, so multiplying it onto the yaw-rotated pose carries
        // the item with the animated hand.
        poseStack.m_252931_(handMatrix);
        // Grenade is checked before shotgun; any other item, including the pistol, uses the
        // default transform.
        HeldItemTransform transform = stack.m_150930_(Murder_minecraft.MURDER_GRENADE.get())
                ? grenadeItemTransform
                : stack.m_41720_() instanceof MurderShotgunItem ? shotgunItemTransform : heldItemTransform;
        poseStack.m_252880_(transform.x(), transform.y(), transform.z());
        // Rotations apply yaw about Y, then pitch about X, then roll about Z, each relative to the
        // previous one.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(transform.yaw()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(transform.pitch()));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(transform.roll()));
        poseStack.m_85841_(transform.scale(), transform.scale(), transform.scale());
        // Drawn with no display-context transform, so only the offsets above position it; the
        // entity id seeds the item model's variation.
        Minecraft.m_91087_()
                .m_91291_()
                .m_269491_(entity, stack, ItemDisplayContext.NONE, false, poseStack, buffer, entity.m_9236_(),
                        packedLight, OverlayTexture.f_118083_, entity.m_19879_());
        poseStack.m_85849_();
    }

    private record Keyframe(Transform transform) {
    }

    /**
     * One keyframe: the time it belongs to, plus translation, rotation and scale.
     */
    private record Transform(float timeSeconds, Vector3f translation, Quaternionf rotation, Vector3f scale) {
        static Transform parse(JsonObject object) {
            return new Transform(
                    object.get("timeSeconds").getAsFloat(),
                    parseVector3(object.getAsJsonArray("translation")),
                    parseQuaternion(object.getAsJsonArray("rotationQuaternion")),
                    parseVector3(object.getAsJsonArray("scale"))
            );
        }

        /**
         * The interpolated time is carried along, but the pose uses only translation, rotation and
         * scale from the result.
         */
        static Transform lerp(Transform a, Transform b, float alpha) {
            return new Transform(
                    Mth.m_14179_(alpha, a.timeSeconds(), b.timeSeconds()),
                    new Vector3f(a.translation()).lerp(b.translation(), alpha),
                    new Quaternionf(a.rotation()).slerp(b.rotation(), alpha),
                    new Vector3f(a.scale()).lerp(b.scale(), alpha)
            );
        }

        /**
         * Builds a translate, rotate and scale matrix, so a vertex is scaled first, then rotated,
         * then moved.
         */
        Matrix4f toMatrix() {
            return new Matrix4f().translationRotateScale(translation(), rotation(), scale());
        }
    }

    /**
     * Flattened triangle list: every three consecutive vertices form one triangle, each vertex
     * carrying its own copy of position, UV and normal.
     */
    private record ObjMesh(List<Vertex> vertices) {
        static ObjMesh parse(String text) {
            List<Vector3f> positions = new ArrayList<>();
            List<Vector2f> uvs = new ArrayList<>();
            List<Vector3f> normals = new ArrayList<>();
            List<Vertex> vertices = new ArrayList<>();

            // Only v, vt, vn and f lines are read; comments, blank lines and other keywords are
            // skipped.
            for (String line : text.split("\\R")) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }
                String[] parts = trimmed.split("\\s+");
                if ("v".equals(parts[0])) {
                    positions.add(new Vector3f(parseFloat(parts[1]), parseFloat(parts[2]), parseFloat(parts[3])));
                } else if ("vt".equals(parts[0])) {
                    uvs.add(new Vector2f(parseFloat(parts[1]), parseFloat(parts[2])));
                } else if ("vn".equals(parts[0])) {
                    normals.add(new Vector3f(parseFloat(parts[1]), parseFloat(parts[2]), parseFloat(parts[3])));
                } else if ("f".equals(parts[0])) {
                    // Each face corner holds position, UV and normal indices; a missing UV or
                    // normal index is -1.
                    int[][] face = new int[parts.length - 1][3];
                    for (int i = 1; i < parts.length; i++) {
                        String[] ids = parts[i].split("/");
                        face[i - 1][0] = parseObjIndex(ids[0], positions.size());
                        face[i - 1][1] = ids.length > 1 && !ids[1].isEmpty() ? parseObjIndex(ids[1], uvs.size()) : -1;
                        face[i - 1][2] = ids.length > 2 && !ids[2].isEmpty() ? parseObjIndex(ids[2], normals.size()) : -1;
                    }
                    // Fan-triangulate the polygon.
                    for (int i = 1; i < face.length - 1; i++) {
                        // Corners are emitted as first, next, current, which reverses the file's
                        // winding: a quad 0, 1, 2, 3 becomes triangles 0, 2, 1 and 0, 3, 2.
                        addVertex(vertices, positions, uvs, normals, face[0]);
                        addVertex(vertices, positions, uvs, normals, face[i + 1]);
                        addVertex(vertices, positions, uvs, normals, face[i]);
                    }
                }
            }

            return new ObjMesh(vertices);
        }

        /**
         * Copies the referenced vectors so vertices never share mutable objects; a missing UV
         * becomes (0, 0) and a missing normal points up.
         */
        private static void addVertex(List<Vertex> out, List<Vector3f> positions, List<Vector2f> uvs,
                                      List<Vector3f> normals, int[] ids) {
            Vector3f position = new Vector3f(positions.get(ids[0]));
            Vector2f uv = ids[1] >= 0 ? new Vector2f(uvs.get(ids[1])) : new Vector2f();
            Vector3f normal = ids[2] >= 0 ? new Vector3f(normals.get(ids[2])) : new Vector3f(0.0f, 1.0f, 0.0f);
            out.add(new Vertex(position, uv, normal));
        }

        // OBJ indices are 1-based; negative values count back from the end.
        private static int parseObjIndex(String text, int size) {
            int index = Integer.parseInt(text);
            // With five positions read so far, 5 maps to 4 and -2 maps to 3; negative indices only
            // reach data defined earlier in the file.
            return index < 0 ? size + index : index - 1;
        }
    }

    private record Vertex(Vector3f position, Vector2f uv, Vector3f normal) {
    }

    private record Segment(int bone, Vector3f a, Vector3f b) {
        /**
         * Distance from a point to the closest point on the segment: the projection is clamped to
         * the endpoints, and the tiny floor stops a zero-length segment from dividing by zero.
         */
        float distanceTo(Vector3f point) {
            Vector3f ab = new Vector3f(b).sub(a);
            float t = Mth.m_14036_(new Vector3f(point).sub(a).dot(ab) / Math.max(ab.lengthSquared(), 1.0e-10f), 0.0f, 1.0f);
            return point.distance(new Vector3f(a).add(ab.mul(t)));
        }
    }

    /**
     * Reads the first three array elements as x, y and z.
     */
    private static Vector3f parseVector3(JsonArray array) {
        return new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    /**
     * Elements are x, y, z and w; normalizing keeps slerp and matrix building well behaved when
     * the file's values drift from unit length.
     */
    private static Quaternionf parseQuaternion(JsonArray array) {
        return new Quaternionf(array.get(0).getAsFloat(), array.get(1).getAsFloat(),
                array.get(2).getAsFloat(), array.get(3).getAsFloat()).normalize();
    }

    private static float parseFloat(String text) {
        return Float.parseFloat(text);
    }

    /**
     * Local offset of an end joint from its parent, used as that joint's bind translation.
     */
    private record LeafBind(String boneName, float x, float y, float z) {
    }
}
