/*
 * Keeps a mutable pose table (offset, three rotations and scale) for each weapon model in each of
 * three views, and applies it when those models are drawn. The static block fills every
 * view/weapon pair with its default before any use. wrapModels swaps each weapon's inventory model
 * for GuiTransformModel, which looks the pose up at draw time, so later edits show without
 * rebaking. The chat commands and the third-person editor methods all read and replace entries in
 * the same shared TRANSFORMS map.
 */
package org.melredor.melredor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.math.Axis;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;

import org.melredor.melredor.Murder_minecraft;

public final class InventoryWeaponTransforms {
    /**
     * Field order is x, y, z, yaw, pitch, roll, scale; the rocket launcher and sniper reuse the
     * shotgun defaults through View.defaultTransform.
     */
    private static final Transform PISTOL_INVENTORY_DEFAULT = new Transform(1.5F, 9.8F, 0.5F, 0.0F, 0.0F, 0.0F, 1.0F);
    private static final Transform SHOTGUN_INVENTORY_DEFAULT = new Transform(3.0F, 8.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
    private static final Transform GRENADE_INVENTORY_DEFAULT = new Transform(0.0F, 12.7F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
    private static final Transform DROPPED_DEFAULT = new Transform(6.0F, 3.8F, 5.5F, 0.0F, 0.0F, 0.0F, 0.51F);
    private static final Transform THIRD_PERSON_DEFAULT = new Transform(3.4F, 2.6F, -4.0F, 90.0F, 0.0F, 0.0F, 0.51F);
    private static final Transform SHOTGUN_THIRD_PERSON_DEFAULT = new Transform(3.9252F, 3.8981F, -7.2549F, 90.0F, 0.0F, 0.0F, 1.0203F);
    private static final Transform GRENADE_THIRD_PERSON_DEFAULT = new Transform(4.9810F, 3.5733F, -3.9523F, 90.0F, 0.0F, 0.0F, 0.51F);
    private static final Transform WORLD_DEFAULT = new Transform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);

    /**
     * Outer key is the view and inner key is the weapon; because the static block fills every
     * pair, transforms(view).get(weapon) never returns null for any enum constant.
     */
    private static final Map<View, Map<Weapon, Transform>> TRANSFORMS = new EnumMap<>(View.class);

    static {
        for (View view : View.values()) {
            Map<Weapon, Transform> viewTransforms = new EnumMap<>(Weapon.class);
            for (Weapon weapon : Weapon.values()) {
                viewTransforms.put(weapon, view.defaultTransform(weapon));
            }
            TRANSFORMS.put(view, viewTransforms);
        }
    }

    private InventoryWeaponTransforms() {
    }

    /**
     * For each weapon the key is melredor:murder_<commandName> with variant inventory, e.g. SNIPER
     * gives murder_sniper#inventory; a weapon with no baked model is skipped rather than failing
     * the bake.
     */
    public static void wrapModels(ModelEvent.ModifyBakingResult event) {
        for (Weapon weapon : Weapon.values()) {
            ModelResourceLocation location = new ModelResourceLocation(
                    new ResourceLocation("melredor", "murder_" + weapon.commandName()),
                    "inventory");
            BakedModel model = event.getModels().get(location);
            if (model != null) {
                event.getModels().put(location, new GuiTransformModel(model, weapon));
            }
        }
    }

    /**
     * Registers three roots (mminventorypose, mmdroppedpose, mmthirdpersonpose), each with a
     * branch per weapon, e.g. /mmdroppedpose grenade nudge 0 1 0 0 0 0 0, plus a command that
     * opens the third-person editor screen.
     */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        for (View view : View.values()) {
            LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_(view.commandName());
            for (Weapon weapon : Weapon.values()) {
                root.then(weaponBranch(view, weapon));
            }
            dispatcher.register(root);
        }

        dispatcher.register(Commands.m_82127_("mmthirdpersoneditor")
                .executes(context -> {
                    Minecraft.m_91087_()
                            .m_91152_(new ThirdPersonPoseEditorScreen());
                    return 1;
                }));
    }

    /**
     * weaponIndex is a Weapon ordinal such as heldWeaponIndex returns; the array uses the same
     * seven-value order that setThirdPersonEditorTransform reads back.
     */
    public static float[] thirdPersonEditorTransform(int weaponIndex) {
        Weapon weapon = Weapon.values()[Mth.m_14045_(weaponIndex, 0, Weapon.values().length - 1)];
        Transform transform = transforms(View.THIRD_PERSON).get(weapon);
        return new float[] {
                transform.x(), transform.y(), transform.z(), transform.yaw(), transform.pitch(), transform.roll(), transform.scale()
        };
    }

    public static void setThirdPersonEditorTransform(int weaponIndex, float[] values) {
        // Null or arrays shorter than seven are ignored without error, and elements past index 6
        // are unused; sanitized limits position and scale but stores the angles as given.
        if (values == null || values.length < 7) {
            return;
        }
        Weapon weapon = Weapon.values()[Mth.m_14045_(weaponIndex, 0, Weapon.values().length - 1)];
        transforms(View.THIRD_PERSON).put(weapon, new Transform(
                values[0], values[1], values[2], values[3], values[4], values[5], values[6]
        ).sanitized());
    }

    /**
     * Only the third-person entry for this weapon is restored; the inventory and dropped poses are
     * left as they are.
     */
    public static void resetThirdPersonEditorTransform(int weaponIndex) {
        Weapon weapon = Weapon.values()[Mth.m_14045_(weaponIndex, 0, Weapon.values().length - 1)];
        transforms(View.THIRD_PERSON).put(weapon, View.THIRD_PERSON.defaultTransform(weapon));
    }

    /**
     * Tests the player's item against four registered weapons in order and falls back to PISTOL;
     * with no player it returns 0, which is also PISTOL's ordinal.
     */
    public static int heldWeaponIndex() {
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return 0;
        }
        if (minecraft.f_91074_.m_21205_().m_150930_(Murder_minecraft.MURDER_SHOTGUN.get())) {
            return Weapon.SHOTGUN.ordinal();
        }
        if (minecraft.f_91074_.m_21205_().m_150930_(Murder_minecraft.MURDER_ROCKET_LAUNCHER.get())) {
            return Weapon.ROCKET_LAUNCHER.ordinal();
        }
        if (minecraft.f_91074_.m_21205_().m_150930_(Murder_minecraft.MURDER_SNIPER.get())) {
            return Weapon.SNIPER.ordinal();
        }
        if (minecraft.f_91074_.m_21205_().m_150930_(Murder_minecraft.MURDER_GRENADE.get())) {
            return Weapon.GRENADE.ordinal();
        }
        return Weapon.PISTOL.ordinal();
    }

    /**
     * Each weapon gets show, reset, set and nudge; reset writes this view's own default for the
     * weapon and then echoes it like show.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> weaponBranch(View view, Weapon weapon) {
        return Commands.m_82127_(weapon.commandName())
                .then(Commands.m_82127_("show")
                        .executes(context -> show(context.getSource(), view, weapon)))
                .then(Commands.m_82127_("reset")
                        .executes(context -> {
                            transforms(view).put(weapon, view.defaultTransform(weapon));
                            return show(context.getSource(), view, weapon);
                        }))
                .then(Commands.m_82127_("set")
                        .then(transformArguments(view, weapon, false)))
                .then(Commands.m_82127_("nudge")
                        .then(transformArguments(view, weapon, true)));
    }

    /**
     * All seven arguments are positional and only the last one executes, so a partial command is
     * rejected by the parser. Position is limited to -16..16 and angles are unbounded; scale must
     * be at least 0.01 for set but may be negative for nudge, because there it is a delta.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Float> transformArguments(View view, Weapon weapon, boolean nudge) {
        return Commands.m_82129_("x", FloatArgumentType.floatArg(-16.0F, 16.0F))
                .then(Commands.m_82129_("y", FloatArgumentType.floatArg(-16.0F, 16.0F))
                        .then(Commands.m_82129_("z", FloatArgumentType.floatArg(-16.0F, 16.0F))
                                .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                                        .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                                                .then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
                                                        .then(Commands.m_82129_("scale", nudge
                                                                        ? FloatArgumentType.floatArg(-10.0F, 10.0F)
                                                                        : FloatArgumentType.floatArg(0.01F, 10.0F))
                                                                .executes(context -> {
                                                                    Transform change = new Transform(
                                                                            FloatArgumentType.getFloat(context, "x"),
                                                                            FloatArgumentType.getFloat(context, "y"),
                                                                            FloatArgumentType.getFloat(context, "z"),
                                                                            FloatArgumentType.getFloat(context, "yaw"),
                                                                            FloatArgumentType.getFloat(context, "pitch"),
                                                                            FloatArgumentType.getFloat(context, "roll"),
                                                                            FloatArgumentType.getFloat(context, "scale"));
                                                                    // Nudge adds the change to the current pose through
                                                                    // plus, so nudging scale 0.51 by -1 hands -0.49 to
                                                                    // the same bounds call with 0.01 and 10 that
                                                                    // sanitized uses; set keeps the new values after
                                                                    // sanitized.
                                                                    transforms(view).put(weapon, nudge ? transforms(view).get(weapon).plus(change) : change.sanitized());
                                                                    return show(context.getSource(), view, weapon);
                                                                })))))));
    }

    /**
     * The message ends in a complete set command that restores the current pose when pasted, e.g.
     * Dropped grenade pose: /mmdroppedpose grenade set 6.0000 3.8000 5.5000 0.00 0.00 0.00 0.5100;
     * returning 1 reports success to Brigadier.
     */
    private static int show(CommandSourceStack source, View view, Weapon weapon) {
        Transform transform = transforms(view).get(weapon);
        source.m_288197_(() -> Component.m_237113_(view.label + " " + weapon.commandName() + " pose: "
                + "/" + view.commandName + " " + weapon.commandName() + " set " + transform.asCommandArguments()), false);
        return 1;
    }

    private static Map<Weapon, Transform> transforms(View view) {
        return TRANSFORMS.get(view);
    }

    /**
     * THIRD_PERSON has no single display context because both hands map to it in from.
     */
    private enum View {
        INVENTORY("mminventorypose", "Inventory", ItemDisplayContext.GUI, WORLD_DEFAULT),
        DROPPED("mmdroppedpose", "Dropped", ItemDisplayContext.GROUND, DROPPED_DEFAULT),
        THIRD_PERSON("mmthirdpersonpose", "Third-person", null, THIRD_PERSON_DEFAULT);

        private final String commandName;
        private final String label;
        private final ItemDisplayContext context;
        private final Transform defaultTransform;

        View(String commandName, String label, ItemDisplayContext context, Transform defaultTransform) {
            this.commandName = commandName;
            this.label = label;
            this.context = context;
            this.defaultTransform = defaultTransform;
        }

        String commandName() {
            return commandName;
        }

        /**
         * INVENTORY and THIRD_PERSON choose a default per weapon, so only DROPPED returns the enum
         * field.
         */
        Transform defaultTransform(Weapon weapon) {
            if (this == INVENTORY) {
                return switch (weapon) {
                    case PISTOL -> PISTOL_INVENTORY_DEFAULT;
                    case SHOTGUN, ROCKET_LAUNCHER, SNIPER -> SHOTGUN_INVENTORY_DEFAULT;
                    case GRENADE -> GRENADE_INVENTORY_DEFAULT;
                };
            }
            if (this == THIRD_PERSON) {
                return switch (weapon) {
                    case PISTOL -> THIRD_PERSON_DEFAULT;
                    case SHOTGUN, ROCKET_LAUNCHER, SNIPER -> SHOTGUN_THIRD_PERSON_DEFAULT;
                    case GRENADE -> GRENADE_THIRD_PERSON_DEFAULT;
                };
            }
            return defaultTransform;
        }

        /**
         * Both third-person hand contexts map to THIRD_PERSON, GUI to INVENTORY and GROUND to
         * DROPPED; any other context gives null and the wrapper adds no pose.
         */
        static View from(ItemDisplayContext context) {
            if (context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
                return THIRD_PERSON;
            }
            for (View view : values()) {
                if (view.context == context) {
                    return view;
                }
            }
            return null;
        }
    }

    private enum Weapon {
        PISTOL,
        SHOTGUN,
        ROCKET_LAUNCHER,
        SNIPER,
        GRENADE;

        /**
         * The lowercase name serves as both the command literal and the model path, e.g.
         * ROCKET_LAUNCHER gives rocket_launcher.
         */
        String commandName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Immutable: every edit stores a new instance in the map instead of changing one in place.
     */
    private record Transform(float x, float y, float z, float yaw, float pitch, float roll, float scale) {
        /**
         * x, y, z and scale of the sum go through Mth.m_14036_ with the same bounds as sanitized;
         * angles are summed without limits.
         */
        Transform plus(Transform other) {
            return new Transform(
                    Mth.m_14036_(x + other.x, -16.0F, 16.0F),
                    Mth.m_14036_(y + other.y, -16.0F, 16.0F),
                    Mth.m_14036_(z + other.z, -16.0F, 16.0F),
                    yaw + other.yaw,
                    pitch + other.pitch,
                    roll + other.roll,
                    Mth.m_14036_(scale + other.scale, 0.01F, 10.0F));
        }

        Transform sanitized() {
            return new Transform(
                    Mth.m_14036_(x, -16.0F, 16.0F),
                    Mth.m_14036_(y, -16.0F, 16.0F),
                    Mth.m_14036_(z, -16.0F, 16.0F),
                    yaw,
                    pitch,
                    roll,
                    Mth.m_14036_(scale, 0.01F, 10.0F));
        }

        String asCommandArguments() {
            // Locale.ROOT keeps '.' as the decimal separator, so the printed line parses back as
            // float arguments whatever the user's locale.
            return String.format(Locale.ROOT, "%.4f %.4f %.4f %.2f %.2f %.2f %.4f", x, y, z, yaw, pitch, roll, scale);
        }
    }

    /**
     * Holds only the weapon key and reads the shared table on every call, so command edits take
     * effect on the next frame.
     */
    private static final class GuiTransformModel extends BakedModelWrapper<BakedModel> {
        private final Weapon weapon;

        private GuiTransformModel(BakedModel originalModel, Weapon weapon) {
            super(originalModel);
            this.weapon = weapon;
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) {
            // The wrapped model's own display transform goes onto the pose stack first, and the
            // extra pose is stacked on top of it; its return value is passed through unchanged.
            BakedModel transformed = originalModel.applyTransform(context, poseStack, leftHand);
            View view = View.from(context);
            if (view != null) {
                // Offsets divide by 16, so the default third-person pistol x of 3.4 moves 0.2125
                // along that axis, or -0.2125 in the left hand.
                Transform transform = transforms(view).get(weapon);
                float mirror = leftHand ? -1.0F : 1.0F; // the left hand mirrors sideways offset, yaw and roll
                // Offsets are stored in model pixels (1/16 block)
                poseStack.m_252880_(mirror * transform.x() / 16.0F, transform.y() / 16.0F, transform.z() / 16.0F);
                // Translation, then yaw, pitch and roll, then scale: each later step works in the
                // frame left by the earlier ones, so reordering these calls changes the final
                // pose.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(mirror * transform.yaw()));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(transform.pitch()));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(mirror * transform.roll()));
                poseStack.m_85841_(transform.scale(), transform.scale(), transform.scale());
            }
            return transformed;
        }
    }
}
