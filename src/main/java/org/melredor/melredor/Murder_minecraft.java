/*
 * Registers the mod's game content through Forge deferred registers and connects its lifecycle and
 * client hooks. The static fields run first, as the class loads. Each register call only records a
 * name and a factory. The constructor then attaches every register to the mod event bus, so the
 * factories run when the registry events fire, and any get() on a RegistryObject must come after
 * that. Mod-bus listeners later fill creative tabs and entity attributes, while two client-only
 * nested classes register renderers, particle providers, model hooks and developer client commands
 * that change static pose and animation state in AlphaMinerRenderer and echo it back.
 */
package org.melredor.melredor;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.melredor.melredor.client.AlphaMinerRenderer;
import org.melredor.melredor.client.CoachRocketRenderer;
import org.melredor.melredor.client.FirstPersonWeaponTransforms;
import org.melredor.melredor.client.InventoryWeaponTransforms;
import org.melredor.melredor.client.MurderPortalRenderer;
import org.melredor.melredor.client.SquareGlowParticle;
import org.melredor.melredor.entity.AlphaMinerEntity;
import org.melredor.melredor.entity.CoachEntity;
import org.melredor.melredor.entity.CoachRocketEntity;
import org.melredor.melredor.entity.DelicateHatEntity;
import org.melredor.melredor.entity.DemoAnimationEntity;
import org.melredor.melredor.entity.DrZloEntity;
import org.melredor.melredor.entity.MinerThrownItemEntity;
import org.melredor.melredor.entity.MurderGrenadeEntity;
import org.melredor.melredor.entity.MurderPortalEntity;
import org.melredor.melredor.entity.ZombieMinerEntity;
import org.melredor.melredor.item.MinerCustomizerItem;
import org.melredor.melredor.item.MurderGrenadeItem;
import org.melredor.melredor.item.MurderPistolItem;
import org.melredor.melredor.item.MurderRocketLauncherItem;
import org.melredor.melredor.item.MurderShotgunItem;
import org.melredor.melredor.item.MurderSniperItem;
import org.melredor.melredor.network.GunNetwork;
import org.slf4j.Logger;

// The value here should match an entry in the META-INF/mods.toml file
@Mod(Murder_minecraft.MODID)
public class Murder_minecraft
{
    // Define mod id in a common place for everything to reference
    public static final String MODID = "melredor";
    // Directly reference a slf4j logger
    private static final Logger LOGGER = LogUtils.getLogger();
    // Create a Deferred Register to hold Blocks which will all be registered under the "melredor" namespace
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    // Create a Deferred Register to hold Items which will all be registered under the "melredor" namespace
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    // Create a Deferred Register to hold EntityTypes which will all be registered under the "melredor" namespace
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    /**
     * SOUNDS must stay declared above the first sound(...) call, because static fields initialise
     * in text order and sound() would otherwise find SOUNDS still null and throw a
     * NullPointerException.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);
    /**
     * Each particle type registered here is paired with a client provider in
     * ClientModEvents.registerParticleProviders.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MODID);
    /**
     * Unlike the other registers, this one is created from a registry key taken from Registries
     * rather than from a ForgeRegistries entry.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);

    // Creates a new Block with the id "melredor:example_block", combining the namespace and path
    public static final RegistryObject<Block> EXAMPLE_BLOCK = BLOCKS.register("example_block", () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)));
    // Creates a new BlockItem with the id "melredor:example_block", combining the namespace and path
    public static final RegistryObject<Item> EXAMPLE_BLOCK_ITEM = ITEMS.register("example_block", () -> new BlockItem(EXAMPLE_BLOCK.get(), new Item.Properties()));
    /**
     * Shares the name alphaminer with the entity type below. That is allowed because each
     * DeferredRegister keeps its own set of names; registering one name twice in the same register
     * throws instead.
     */
    public static final RegistryObject<Block> ALPHA_MINER_BLOCK = BLOCKS.register("alphaminer", () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)));
    /**
     * The factory runs only when the entity-type registry event fires. The last builder call
     * receives the string melredor:alphaminer, built from MODID and the path, which is the same id
     * the register assigns to this entry.
     */
    public static final RegistryObject<EntityType<AlphaMinerEntity>> ALPHA_MINER = ENTITIES.register("alphaminer", () -> EntityType.Builder
            .m_20704_(AlphaMinerEntity::new, MobCategory.CREATURE)
            .m_20699_(0.8f, 1.9f)
            .m_20702_(8)
            .m_20712_(new ResourceLocation(MODID, "alphaminer").toString()));
    /**
     * ForgeSpawnEggItem takes the RegistryObject itself, not its get() result, so the entity type
     * is resolved lazily after registration. The two hex ints are the egg's base and highlight
     * colours.
     */
    public static final RegistryObject<Item> ALPHA_MINER_SPAWN_EGG = ITEMS.register("alphaminer_spawn_egg", () -> new ForgeSpawnEggItem(ALPHA_MINER, 0x2F3A46, 0x75C46B, new Item.Properties()));

    /**
     * Uses the same builder arguments as ALPHA_MINER but has no spawn egg. It later borrows
     * AlphaMinerEntity's attribute factory and AlphaMinerRenderer's single-argument constructor.
     */
    public static final RegistryObject<EntityType<DrZloEntity>> DR_ZLO = ENTITIES.register("dr_zlo", () -> EntityType.Builder
            .m_20704_(DrZloEntity::new, MobCategory.CREATURE)
            .m_20699_(0.8f, 1.9f)
            .m_20702_(8)
            .m_20712_(new ResourceLocation(MODID, "dr_zlo").toString()));
    /**
     * Built exactly like DR_ZLO, with the same shared attribute factory, the same renderer and
     * likewise no spawn egg.
     */
    public static final RegistryObject<EntityType<DelicateHatEntity>> DELICATE_HAT = ENTITIES.register("delicate_hat", () -> EntityType.Builder
            .m_20704_(DelicateHatEntity::new, MobCategory.CREATURE)
            .m_20699_(0.8f, 1.9f)
            .m_20702_(8)
            .m_20712_(new ResourceLocation(MODID, "delicate_hat").toString()));

    /**
     * Differs from the other miner-style types only by MobCategory.MONSTER. Its renderer is built
     * with the zombie texture and model constants rather than the single-argument constructor.
     */
    public static final RegistryObject<EntityType<ZombieMinerEntity>> ZOMBIE_MINER = ENTITIES.register("zombie_miner", () -> EntityType.Builder
            .m_20704_(ZombieMinerEntity::new, MobCategory.MONSTER)
            .m_20699_(0.8f, 1.9f)
            .m_20702_(8)
            .m_20712_(new ResourceLocation(MODID, "zombie_miner").toString()));
    /**
     * This egg is listed in EXAMPLE_TAB and also in the first tab matched in addCreative.
     */
    public static final RegistryObject<Item> ZOMBIE_MINER_SPAWN_EGG = ITEMS.register("zombie_miner_spawn_egg", () -> new ForgeSpawnEggItem(ZOMBIE_MINER, 0x416B38, 0x8F2A2A, new Item.Properties()));
    /**
     * This builder differs from the miner types only in the second argument of m_20699_, which is
     * 2.0f instead of 1.9f.
     */
    public static final RegistryObject<EntityType<CoachEntity>> COACH = ENTITIES.register("coach", () -> EntityType.Builder
            .m_20704_(CoachEntity::new, MobCategory.CREATURE)
            .m_20699_(0.8f, 2.0f)
            .m_20702_(8)
            .m_20712_(new ResourceLocation(MODID, "coach").toString()));
    /**
     * A MISC-category type whose builder adds m_20717_(1). The grenade and thrown-item types pass
     * 10 to that call and the portal passes 20. Its attributes come from CoachEntity in
     * addEntityAttributes.
     */
    public static final RegistryObject<EntityType<CoachRocketEntity>> COACH_ROCKET = ENTITIES.register("coach_rocket", () -> EntityType.Builder
            .m_20704_(CoachRocketEntity::new, MobCategory.MISC)
            .m_20699_(0.65f, 1.05f)
            .m_20702_(12)
            .m_20717_(1)
            .m_20712_(new ResourceLocation(MODID, "coach_rocket").toString()));
    /**
     * Declared after COACH_ROCKET, but it only needs COACH, which the egg reaches lazily through
     * the RegistryObject.
     */
    public static final RegistryObject<Item> COACH_SPAWN_EGG = ITEMS.register("coach_spawn_egg", () -> new ForgeSpawnEggItem(COACH, 0x5B3928, 0xF2D7BD, new Item.Properties()));
    /**
     * Rendered by AlphaMinerRenderer with the colourable texture and helmet model. The mmdemoanim
     * client command below sets AlphaMinerRenderer's static demo animation mode.
     */
    public static final RegistryObject<EntityType<DemoAnimationEntity>> DEMO_ANIMATION = ENTITIES.register("demo_animation", () -> EntityType.Builder
            .m_20704_(DemoAnimationEntity::new, MobCategory.CREATURE)
            .m_20699_(0.8f, 1.9f)
            .m_20702_(8)
            .m_20712_(new ResourceLocation(MODID, "demo_animation").toString()));
    /**
     * Shares the path murder_grenade with the MURDER_GRENADE item. The two live in different
     * registers, so the ids do not clash.
     */
    public static final RegistryObject<EntityType<MurderGrenadeEntity>> MURDER_GRENADE_ENTITY = ENTITIES.register("murder_grenade", () -> EntityType.Builder
            .m_20704_(MurderGrenadeEntity::new, MobCategory.MISC)
            .m_20699_(0.25f, 0.25f)
            .m_20702_(8)
            .m_20717_(10)
            .m_20712_(new ResourceLocation(MODID, "murder_grenade").toString()));
    /**
     * The only builder here with the extra no-argument call m_20719_. It also has the largest
     * first pair of numbers, 4.3f by 8.0f.
     */
    public static final RegistryObject<EntityType<MurderPortalEntity>> MURDER_PORTAL = ENTITIES.register("murder_portal", () -> EntityType.Builder
            .m_20704_(MurderPortalEntity::new, MobCategory.MISC)
            .m_20699_(4.3f, 8.0f)
            .m_20719_()
            .m_20702_(12)
            .m_20717_(20)
            .m_20712_(new ResourceLocation(MODID, "murder_portal").toString()));
    /**
     * Configured with the same builder values as MURDER_GRENADE_ENTITY and drawn with the same
     * ThrownItemRenderer setup.
     */
    public static final RegistryObject<EntityType<MinerThrownItemEntity>> MINER_THROWN_ITEM = ENTITIES.register("miner_thrown_item", () -> EntityType.Builder
            .m_20704_(MinerThrownItemEntity::new, MobCategory.MISC)
            .m_20699_(0.25f, 0.25f)
            .m_20702_(8)
            .m_20717_(10)
            .m_20712_(new ResourceLocation(MODID, "miner_thrown_item").toString()));
    /**
     * Like the other eggs, it passes its RegistryObject so the DEMO_ANIMATION type is looked up
     * only when the item needs it.
     */
    public static final RegistryObject<Item> DEMO_ANIMATION_SPAWN_EGG = ITEMS.register("demo_animation_spawn_egg", () -> new ForgeSpawnEggItem(DEMO_ANIMATION, 0x5E5E5E, 0xD7D7D7, new Item.Properties()));
    /**
     * Every gun passes 1 to m_41487_. The pistol passes 120 to m_41503_, while the shotgun, rocket
     * launcher and sniper below pass 8.
     */
    public static final RegistryObject<Item> MURDER_PISTOL = ITEMS.register("murder_pistol", () -> new MurderPistolItem(new Item.Properties().m_41487_(1).m_41503_(120)));
    public static final RegistryObject<Item> MURDER_SHOTGUN = ITEMS.register("murder_shotgun", () -> new MurderShotgunItem(new Item.Properties().m_41487_(1).m_41503_(8)));
    public static final RegistryObject<Item> MURDER_ROCKET_LAUNCHER = ITEMS.register("murder_rocket_launcher", () -> new MurderRocketLauncherItem(new Item.Properties().m_41487_(1).m_41503_(8)));
    public static final RegistryObject<Item> MURDER_SNIPER = ITEMS.register("murder_sniper", () -> new MurderSniperItem(new Item.Properties().m_41487_(1).m_41503_(8)));
    /**
     * The grenade alone passes 16 to m_41487_ and has no m_41503_ call.
     */
    public static final RegistryObject<Item> MURDER_GRENADE = ITEMS.register("murder_grenade", () -> new MurderGrenadeItem(new Item.Properties().m_41487_(16)));
    /**
     * Uses the same m_41487_(1) as the guns but without the second call.
     */
    public static final RegistryObject<Item> MINER_CUSTOMIZER = ITEMS.register("miner_customizer", () -> new MinerCustomizerItem(new Item.Properties().m_41487_(1)));
    /**
     * The false flag given to each SimpleParticleType leaves that particle subject to the client's
     * particle limit setting instead of always showing it.
     */
    public static final RegistryObject<SimpleParticleType> SHIELD_SQUARE_PARTICLE = PARTICLES.register("shield_square", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BLOOD_SQUARE_PARTICLE = PARTICLES.register("blood_square", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> GRENADE_FUSE_PARTICLE = PARTICLES.register("grenade_fuse", () -> new SimpleParticleType(false));

    /**
     * Registered inline with the same pattern that sound() uses, so both the register path and the
     * event's ResourceLocation path are murder_pistol_shoot.
     */
    public static final RegistryObject<SoundEvent> MURDER_PISTOL_SHOOT = SOUNDS.register("murder_pistol_shoot",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "murder_pistol_shoot")));
    /**
     * Each of these goes through sound(), which uses one name as both register path and event
     * path. For example, spawn_beam becomes melredor:spawn_beam in both places.
     */
    public static final RegistryObject<SoundEvent> SPAWN_BEAM_SOUND = sound("spawn_beam");
    public static final RegistryObject<SoundEvent> MINER_JUMP_SOUND = sound("miner_jump");
    public static final RegistryObject<SoundEvent> MINER_MELEE_SOUND = sound("miner_melee_swing");
    public static final RegistryObject<SoundEvent> MINER_MELEE_IMPACT_SOUND = sound("miner_melee_impact");
    public static final RegistryObject<SoundEvent> MINER_STEP_SOUND = sound("miner_step");
    public static final RegistryObject<SoundEvent> MINER_HIT_SOUND = sound("miner_hit");
    public static final RegistryObject<SoundEvent> MINER_LASER_SOUND = sound("miner_laser");
    public static final RegistryObject<SoundEvent> ZOMBIE_ATTACK_SOUND = sound("zombie_attack");
    public static final RegistryObject<SoundEvent> ZOMBIE_MELEE_IMPACT_SOUND = sound("zombie_melee_impact");
    public static final RegistryObject<SoundEvent> ZOMBIE_SPAWN_SOUND = sound("zombie_spawn");
    public static final RegistryObject<SoundEvent> ZOMBIE_AMBIENT_SOUND = sound("zombie_ambient");
    public static final RegistryObject<SoundEvent> ZOMBIE_EAT_SOUND = sound("zombie_eat");
    public static final RegistryObject<SoundEvent> ZOMBIE_DEATH_SOUND = sound("zombie_death");
    public static final RegistryObject<SoundEvent> PISTOL_EQUIP_SOUND = sound("pistol_equip");
    public static final RegistryObject<SoundEvent> GRENADE_EXPLOSION_SOUND = sound("grenade_explosion");
    public static final RegistryObject<SoundEvent> SHIELD_BREAK_SOUND = sound("shield_break");
    public static final RegistryObject<SoundEvent> SHIELD_LOW_SOUND = sound("shield_low");
    public static final RegistryObject<SoundEvent> SHOTGUN_FIRE_SOUND = sound("shotgun_fire");
    public static final RegistryObject<SoundEvent> ROCKET_LAUNCHER_FIRE_SOUND = sound("rocket_launcher_fire");
    public static final RegistryObject<SoundEvent> SNIPER_FIRE_SOUND = sound("sniper_fire");
    public static final RegistryObject<SoundEvent> BODY_LAND_SOUND = sound("body_land");
    public static final RegistryObject<SoundEvent> BELIEVE_SOUND = sound("believe");
    public static final RegistryObject<SoundEvent> PORTAL_ENTER_SOUND = sound("portal_enter");
    public static final RegistryObject<SoundEvent> COACH_LAUGHTER_SOUND = sound("coach_laughter");
    public static final RegistryObject<SoundEvent> COACH_BREATHING_SOUND = sound("coach_breathing");
    public static final RegistryObject<SoundEvent> COACH_HURT_SOUND = sound("coach_hurt");
    public static final RegistryObject<SoundEvent> COACH_FALL_SOUND = sound("coach_fall");

    /**
     * Builds the SoundEvent lazily inside the supplier. Because the lambda captures name, each
     * RegistryObject keeps its own id. Passing one name twice throws, because the DeferredRegister
     * rejects duplicates.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.m_262824_(new ResourceLocation(MODID, name)));
    }

    // Creates a new food item with the id "melredor:example_item", nutrition 1 and saturation 2
    public static final RegistryObject<Item> EXAMPLE_ITEM = ITEMS.register("example_item", () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder().m_38765_().m_38760_(1).m_38758_(2f).m_38767_())));

    // Creates a creative tab with the id "melredor:example_tab" holding the mod's items, placed after the combat tab
    public static final RegistryObject<CreativeModeTab> EXAMPLE_TAB = CREATIVE_MODE_TABS.register("example_tab", () -> CreativeModeTab.builder()
            .withTabsBefore(CreativeModeTabs.f_256797_)
            .m_257737_(() -> ALPHA_MINER_SPAWN_EGG.get().m_7968_())
            .m_257501_((parameters, output) -> {
                // Entries are added in this order, so this list sets the order shown in the mod's
                // own tab. An item missing from this list does not appear in that tab.
                output.m_246326_(EXAMPLE_ITEM.get());
                output.m_246326_(ALPHA_MINER_SPAWN_EGG.get());
                output.m_246326_(ZOMBIE_MINER_SPAWN_EGG.get());
                output.m_246326_(COACH_SPAWN_EGG.get());
                output.m_246326_(DEMO_ANIMATION_SPAWN_EGG.get());
                output.m_246326_(MURDER_PISTOL.get());
                output.m_246326_(MURDER_SHOTGUN.get());
                output.m_246326_(MURDER_ROCKET_LAUNCHER.get());
                output.m_246326_(MURDER_SNIPER.get());
                output.m_246326_(MURDER_GRENADE.get());
                // The tab's display list holds eleven entries, and the icon supplier above reads
                // ALPHA_MINER_SPAWN_EGG only when the icon is first needed.
                output.m_246326_(MINER_CUSTOMIZER.get());
            }).m_257652_());

    /**
     * Forge constructs this once when it loads the mod. All register and listener hookups must
     * happen here, before the mod bus starts dispatching registry events.
     */
    public Murder_minecraft()
    {
        // This bus carries this mod's registry, setup, creative-tab and attribute events. Every
        // register and mod-lifecycle listener below is attached to it.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register the commonSetup method for modloading
        modEventBus.addListener(this::commonSetup);

        // Register the Deferred Register to the mod event bus so blocks get registered
        BLOCKS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so items get registered
        ITEMS.register(modEventBus);
        // Entities, sounds and particles are attached the same way. A register left unattached
        // would leave its RegistryObjects empty, and calling get() on them would throw.
        ENTITIES.register(modEventBus);
        // The sound register must be attached even though its entries are only read later through
        // get(), for example by the rocket test command.
        SOUNDS.register(modEventBus);
        PARTICLES.register(modEventBus);
        // Register the Deferred Register to the mod event bus so tabs get registered
        CREATIVE_MODE_TABS.register(modEventBus);

        // Register ourselves for server and other game events we are interested in
        MinecraftForge.EVENT_BUS.register(this);
        // addCreative and addEntityAttributes handle mod-bus events, so they are added to
        // modEventBus. The EVENT_BUS registration above only covers annotated instance methods
        // such as onServerStarting.
        modEventBus.addListener(this::addCreative);
        modEventBus.addListener(this::addEntityAttributes);

        // Register our mod's ForgeConfigSpec so that Forge can create and load the config file for us
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * Runs during FML common setup, after the registries above have been filled and the common
     * config has been loaded.
     */
    private void commonSetup(final FMLCommonSetupEvent event)
    {
        // The network registration is the first action of common setup and runs once per mod load.
        GunNetwork.register();
        // Some common setup code
        LOGGER.info("HELLO FROM COMMON SETUP");

        // logDirtBlock gates only this one log line and does not affect registration.
        if (Config.logDirtBlock)
            LOGGER.info("DIRT BLOCK >> {}", ForgeRegistries.BLOCKS.getKey(Blocks.f_50493_));

        // The two config values are joined by plain string concatenation, with no separator added
        // between them.
        LOGGER.info(Config.magicNumberIntroduction + Config.magicNumber);

        // Logs one line per entry, so an empty Config.items logs nothing.
        Config.items.forEach((item) -> LOGGER.info("ITEM >> {}", item.toString()));
    }

    /**
     * Called once per creative tab being built. The key comparisons choose which entries this mod
     * adds to that tab, and a tab matching none of the three keys receives nothing.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event)
    {
        // Spawn eggs are added to this tab in addition to the mod's own tab, so each one appears
        // in two places.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(ALPHA_MINER_SPAWN_EGG);
            event.accept(ZOMBIE_MINER_SPAWN_EGG);
            event.accept(COACH_SPAWN_EGG);
            event.accept(DEMO_ANIMATION_SPAWN_EGG);
        } else if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            // The guns, grenade and customizer go to the same tab that EXAMPLE_TAB is placed
            // after, so they also show outside the mod tab.
            event.accept(MURDER_PISTOL);
            event.accept(MURDER_SHOTGUN);
            event.accept(MURDER_ROCKET_LAUNCHER);
            event.accept(MURDER_SNIPER);
            event.accept(MURDER_GRENADE);
            event.accept(MINER_CUSTOMIZER);
        } else if (event.getTabKey() == CreativeModeTabs.f_256788_) {
            // Only the block item goes to this third tab. It is not in EXAMPLE_TAB's list, so this
            // is the only tab that holds it.
            event.accept(EXAMPLE_BLOCK_ITEM);
        }
    }

    /**
     * Exactly seven entity types get attributes here, each from a fresh createAttributes() call
     * followed by m_22265_. The grenade, portal and thrown-item types are not put.
     */
    private void addEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(ALPHA_MINER.get(), AlphaMinerEntity.createAttributes().m_22265_());
        // DR_ZLO and DELICATE_HAT reuse AlphaMinerEntity's attribute factory, matching their use
        // of AlphaMinerEntity's builder arguments and renderer.
        event.put(DR_ZLO.get(), AlphaMinerEntity.createAttributes().m_22265_());
        event.put(DELICATE_HAT.get(), AlphaMinerEntity.createAttributes().m_22265_());
        event.put(ZOMBIE_MINER.get(), ZombieMinerEntity.createAttributes().m_22265_());
        event.put(COACH.get(), CoachEntity.createAttributes().m_22265_());
        // COACH_ROCKET takes its attributes from CoachEntity.createAttributes(), the same source
        // COACH uses.
        event.put(COACH_ROCKET.get(), CoachEntity.createAttributes().m_22265_());
        // DEMO_ANIMATION has its own factory in DemoAnimationEntity rather than sharing the miner
        // one.
        event.put(DEMO_ANIMATION.get(), DemoAnimationEntity.createAttributes().m_22265_());
    }

    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event)
    {
        // Do something when the server starts
        LOGGER.info("HELLO from server starting");
    }

    // You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents
    {
        /**
         * Client-only setup on the mod bus. It does nothing but log.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event)
        {
            // Some client setup code
            LOGGER.info("HELLO FROM CLIENT SETUP");
            // Logs the value reached through Minecraft.m_91087_() and two further calls. This runs
            // only on the client, because of Dist.CLIENT on the enclosing class.
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.m_91087_().m_91094_().m_92546_());
        }

        /**
         * Binds a renderer factory to each type. Each lambda receives the renderer context c and
         * passes it as the first constructor argument.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // ALPHA_MINER, DR_ZLO and DELICATE_HAT all use AlphaMinerRenderer's single-argument
            // constructor through a method reference.
            event.registerEntityRenderer(ALPHA_MINER.get(), AlphaMinerRenderer::new);
            event.registerEntityRenderer(DR_ZLO.get(), AlphaMinerRenderer::new);
            event.registerEntityRenderer(DELICATE_HAT.get(), AlphaMinerRenderer::new);
            // The zombie uses the five-argument constructor, with the colourable texture, the
            // zombie texture and model constants, and false. COACH and DEMO_ANIMATION below use a
            // four-argument form with one texture and one model.
            event.registerEntityRenderer(ZOMBIE_MINER.get(), c -> new AlphaMinerRenderer<>(c, AlphaMinerRenderer.MINER_COLORABLE_TEXTURE, AlphaMinerRenderer.ZOMBIE_MINER_TEXTURE, AlphaMinerRenderer.ZOMBIE_MINER_MODEL, false));
            event.registerEntityRenderer(COACH.get(), c -> new AlphaMinerRenderer<>(c, AlphaMinerRenderer.COACH_TEXTURE, AlphaMinerRenderer.COACH_MODEL, false));
            event.registerEntityRenderer(COACH_ROCKET.get(), CoachRocketRenderer::new);
            event.registerEntityRenderer(DEMO_ANIMATION.get(), c -> new AlphaMinerRenderer<>(c, AlphaMinerRenderer.MINER_COLORABLE_TEXTURE, AlphaMinerRenderer.MINER_HELMET_MODEL, false));
            // The grenade and the thrown item both use ThrownItemRenderer with scale 1.0f and full
            // brightness turned on.
            event.registerEntityRenderer(MURDER_GRENADE_ENTITY.get(), c -> new ThrownItemRenderer<>(c, 1.0f, true));
            event.registerEntityRenderer(MURDER_PORTAL.get(), MurderPortalRenderer::new);
            event.registerEntityRenderer(MINER_THROWN_ITEM.get(), c -> new ThrownItemRenderer<>(c, 1.0f, true));
        }

        /**
         * Each provider constructor is handed the sprite set loaded for its particle type. The
         * three types map one-to-one onto the three nested providers of SquareGlowParticle.
         */
        @SubscribeEvent
        public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
            event.registerSpriteSet(SHIELD_SQUARE_PARTICLE.get(), SquareGlowParticle.ShieldProvider::new);
            event.registerSpriteSet(BLOOD_SQUARE_PARTICLE.get(), SquareGlowParticle.BloodProvider::new);
            event.registerSpriteSet(GRENADE_FUSE_PARTICLE.get(), SquareGlowParticle.GrenadeFuseProvider::new);
        }

        @SubscribeEvent
        public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
            // This event fires before model baking, so models FirstPersonWeaponTransforms
            // registers here are included in the bake.
            FirstPersonWeaponTransforms.registerModels(event);
        }

        @SubscribeEvent
        public static void modifyBakedModels(ModelEvent.ModifyBakingResult event) {
            // Fires after baking, so InventoryWeaponTransforms receives the baked results it
            // wraps.
            InventoryWeaponTransforms.wrapModels(event);
        }
    }

    /**
     * Listens on the FORGE bus, because client command registration and hand rendering are game
     * events rather than mod lifecycle events. value = Dist.CLIENT keeps the class from loading on
     * dedicated servers.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ClientForgeEvents {
        @SubscribeEvent
        public static void registerClientCommands(RegisterClientCommandsEvent event) {
            // The two transform helpers register their own commands on this dispatcher before the
            // commands built below.
            FirstPersonWeaponTransforms.registerCommands(event.getDispatcher());
            InventoryWeaponTransforms.registerCommands(event.getDispatcher());
            // mmtestrocketsound takes no arguments and plays ROCKET_LAUNCHER_FIRE_SOUND through a
            // client field, with no server involved.
            event.getDispatcher().register(Commands.m_82127_("mmtestrocketsound")
                    .executes(context -> {
                        Minecraft minecraft = Minecraft.m_91087_();
                        // If either client field used below is null, the command returns 0 and
                        // sends no feedback. Otherwise it returns 1 after playing the sound.
                        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return 0;
                        // The three coordinates come from the field checked above. The remaining
                        // arguments are fixed: SoundSource.MASTER, 1.4f, 1.0f and false.
                        minecraft.f_91073_.m_7785_(
                                minecraft.f_91074_.m_20185_(),
                                minecraft.f_91074_.m_20186_(),
                                minecraft.f_91074_.m_20189_(),
                                ROCKET_LAUNCHER_FIRE_SOUND.get(),
                                SoundSource.MASTER,
                                1.4f,
                                1.0f,
                                false
                        );
                        // The feedback text is built only when the supplier runs.
                        context.getSource().m_288197_(() -> Component.m_237113_("Playing rocket launcher sound."), false);
                        return 1;
                    }));
            // mmpistolpose has four branches: show, reset, set and nudge. Because executes sits
            // only at the leaf, set and nudge need all seven floats, so /mmpistolpose set 0 0 0
            // stops at z and does not run. Every branch ends by printing the pose.
            event.getDispatcher().register(Commands.m_82127_("mmpistolpose")
                    .then(Commands.m_82127_("show")
                            .executes(context -> showHeldPistolPose(context.getSource())))
                    .then(Commands.m_82127_("reset")
                            .executes(context -> {
                                // Calls AlphaMinerRenderer's reset and then prints, so the player
                                // sees the values now in use.
                                AlphaMinerRenderer.resetHeldItemTransform();
                                return showHeldPistolPose(context.getSource());
                            }))
                    .then(Commands.m_82127_("set")
                            .then(Commands.m_82129_("x", FloatArgumentType.floatArg())
                                    .then(Commands.m_82129_("y", FloatArgumentType.floatArg())
                                            .then(Commands.m_82129_("z", FloatArgumentType.floatArg())
                                                    .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                                                            .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                                                                    .then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
                                                                            .then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.01f))
                                                                                    .executes(context -> {
                                                                                        // set parses scale with floatArg(0.01f), so a scale
                                                                                        // below 0.01, such as 0, is rejected by the parser
                                                                                        // before this runs. nudge's scale has no minimum and
                                                                                        // may be negative.
                                                                                        AlphaMinerRenderer.setHeldItemTransform(
                                                                                                FloatArgumentType.getFloat(context, "x"),
                                                                                                FloatArgumentType.getFloat(context, "y"),
                                                                                                FloatArgumentType.getFloat(context, "z"),
                                                                                                FloatArgumentType.getFloat(context, "yaw"),
                                                                                                FloatArgumentType.getFloat(context, "pitch"),
                                                                                                FloatArgumentType.getFloat(context, "roll"),
                                                                                                FloatArgumentType.getFloat(context, "scale")
                                                                                        );
                                                                                        // Printing after the change confirms the stored
                                                                                        // values rather than echoing the typed input.
                                                                                        return showHeldPistolPose(context.getSource());
                                                                                    })))))))))
                    .then(Commands.m_82127_("nudge")
                            .then(Commands.m_82129_("x", FloatArgumentType.floatArg())
                                    .then(Commands.m_82129_("y", FloatArgumentType.floatArg())
                                            .then(Commands.m_82129_("z", FloatArgumentType.floatArg())
                                                    .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                                                            .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                                                                    .then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
                                                                            .then(Commands.m_82129_("scale", FloatArgumentType.floatArg())
                                                                                    .executes(context -> {
                                                                                        // Passes the seven parsed values straight to the
                                                                                        // nudge method. How they combine with the stored
                                                                                        // pose is decided in AlphaMinerRenderer.
                                                                                        AlphaMinerRenderer.nudgeHeldItemTransform(
                                                                                                FloatArgumentType.getFloat(context, "x"),
                                                                                                FloatArgumentType.getFloat(context, "y"),
                                                                                                FloatArgumentType.getFloat(context, "z"),
                                                                                                FloatArgumentType.getFloat(context, "yaw"),
                                                                                                FloatArgumentType.getFloat(context, "pitch"),
                                                                                                FloatArgumentType.getFloat(context, "roll"),
                                                                                                FloatArgumentType.getFloat(context, "scale")
                                                                                        );
                                                                                        return showHeldPistolPose(context.getSource());
                                                                                    }))))))))));
            // The shotgun command comes from shotgunPoseCommand. It has the same show, reset, set
            // and nudge shape, but builds its argument chain in one helper.
            event.getDispatcher().register(shotgunPoseCommand());
            // mmgrenadepose mirrors mmpistolpose but calls the grenade getter, reset, set and
            // nudge methods of AlphaMinerRenderer.
            event.getDispatcher().register(Commands.m_82127_("mmgrenadepose")
                    .then(Commands.m_82127_("show")
                            .executes(context -> showHeldGrenadePose(context.getSource())))
                    .then(Commands.m_82127_("reset")
                            .executes(context -> {
                                // Resets only the grenade pose. The pistol and shotgun poses are
                                // untouched.
                                AlphaMinerRenderer.resetGrenadeItemTransform();
                                return showHeldGrenadePose(context.getSource());
                            }))
                    .then(Commands.m_82127_("set")
                            .then(Commands.m_82129_("x", FloatArgumentType.floatArg())
                                    .then(Commands.m_82129_("y", FloatArgumentType.floatArg())
                                            .then(Commands.m_82129_("z", FloatArgumentType.floatArg())
                                                    .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                                                            .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                                                                    .then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
                                                                            .then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.01f))
                                                                                    .executes(context -> {
                                                                                        // As with the pistol, set's scale must be at least
                                                                                        // 0.01, while nudge's scale may be any float.
                                                                                        AlphaMinerRenderer.setGrenadeItemTransform(
                                                                                                FloatArgumentType.getFloat(context, "x"),
                                                                                                FloatArgumentType.getFloat(context, "y"),
                                                                                                FloatArgumentType.getFloat(context, "z"),
                                                                                                FloatArgumentType.getFloat(context, "yaw"),
                                                                                                FloatArgumentType.getFloat(context, "pitch"),
                                                                                                FloatArgumentType.getFloat(context, "roll"),
                                                                                                FloatArgumentType.getFloat(context, "scale")
                                                                                        );
                                                                                        return showHeldGrenadePose(context.getSource());
                                                                                    })))))))))
                    .then(Commands.m_82127_("nudge")
                            .then(Commands.m_82129_("x", FloatArgumentType.floatArg())
                                    .then(Commands.m_82129_("y", FloatArgumentType.floatArg())
                                            .then(Commands.m_82129_("z", FloatArgumentType.floatArg())
                                                    .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                                                            .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                                                                    .then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
                                                                            .then(Commands.m_82129_("scale", FloatArgumentType.floatArg())
                                                                                    .executes(context -> {
                                                                                        // Same seven values in the same order as set. Only
                                                                                        // the renderer method differs.
                                                                                        AlphaMinerRenderer.nudgeGrenadeItemTransform(
                                                                                                FloatArgumentType.getFloat(context, "x"),
                                                                                                FloatArgumentType.getFloat(context, "y"),
                                                                                                FloatArgumentType.getFloat(context, "z"),
                                                                                                FloatArgumentType.getFloat(context, "yaw"),
                                                                                                FloatArgumentType.getFloat(context, "pitch"),
                                                                                                FloatArgumentType.getFloat(context, "roll"),
                                                                                                FloatArgumentType.getFloat(context, "scale")
                                                                                        );
                                                                                        return showHeldGrenadePose(context.getSource());
                                                                                    }))))))))));
            // mmdemoanim: show and list only print, reset selects WALK, and each set literal maps
            // to exactly one DemoAnimationMode constant. A mode with no literal here cannot be
            // chosen through this command.
            event.getDispatcher().register(Commands.m_82127_("mmdemoanim")
                    .then(Commands.m_82127_("show")
                            .executes(context -> showDemoAnimation(context.getSource())))
                    .then(Commands.m_82127_("list")
                            .executes(context -> listDemoAnimations(context.getSource())))
                    .then(Commands.m_82127_("reset")
                            .executes(context -> {
                                // reset always selects WALK, whatever mode is currently active.
                                AlphaMinerRenderer.setDemoAnimation(AlphaMinerRenderer.DemoAnimationMode.WALK);
                                return showDemoAnimation(context.getSource());
                            }))
                    .then(Commands.m_82127_("set")
                            .then(Commands.m_82127_("walk")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.WALK)))
                            .then(Commands.m_82127_("jog")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.JOG)))
                            .then(Commands.m_82127_("jog_backwards")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.JOG_BACKWARDS)))
                            .then(Commands.m_82127_("jump")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.JUMP)))
                            .then(Commands.m_82127_("landing")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.LANDING)))
                            .then(Commands.m_82127_("zombie_jump")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.ZOMBIE_JUMP)))
                            .then(Commands.m_82127_("zombie_landing")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.ZOMBIE_LANDING)))
                            .then(Commands.m_82127_("zombie_idle")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.ZOMBIE_IDLE)))
                            .then(Commands.m_82127_("sprint_pistol")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.SPRINT_PISTOL)))
                            .then(Commands.m_82127_("sprint_rifle")
                                    .executes(context -> setDemoAnimation(context.getSource(), AlphaMinerRenderer.DemoAnimationMode.SPRINT_RIFLE)))));
        }

        @SubscribeEvent
        public static void renderFirstPersonWeapon(RenderHandEvent event) {
            // Runs for each first-person hand render event and hands the event unchanged to
            // FirstPersonWeaponTransforms.
            FirstPersonWeaponTransforms.apply(event);
        }

        /**
         * Builds the same tree shape as mmpistolpose, but the set and nudge branches share
         * shotgunPoseArguments instead of repeating the chain.
         */
        private static LiteralArgumentBuilder<CommandSourceStack> shotgunPoseCommand() {
            return Commands.m_82127_("mmshotgunpose")
                    .then(Commands.m_82127_("show")
                            .executes(context -> showHeldShotgunPose(context.getSource())))
                    .then(Commands.m_82127_("reset")
                            .executes(context -> {
                                // Resets only the shotgun pose, then prints it.
                                AlphaMinerRenderer.resetShotgunItemTransform();
                                return showHeldShotgunPose(context.getSource());
                            }))
                    .then(Commands.m_82127_("set")
                            .then(shotgunPoseArguments(false)))
                    .then(Commands.m_82127_("nudge")
                            .then(shotgunPoseArguments(true)));
        }

        /**
         * Each call returns a new chain, so set and nudge get separate nodes. The nudge flag picks
         * both the scale bound and the renderer method. For example, /mmshotgunpose set 0 1 0 0 0
         * 0 0.005 fails to parse, while the same values after nudge are accepted.
         */
        private static RequiredArgumentBuilder<CommandSourceStack, Float> shotgunPoseArguments(boolean nudge) {
            return Commands.m_82129_("x", FloatArgumentType.floatArg())
                    .then(Commands.m_82129_("y", FloatArgumentType.floatArg())
                            .then(Commands.m_82129_("z", FloatArgumentType.floatArg())
                                    .then(Commands.m_82129_("yaw", FloatArgumentType.floatArg())
                                            .then(Commands.m_82129_("pitch", FloatArgumentType.floatArg())
                                                    .then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
                                                            .then(Commands.m_82129_("scale", nudge ? FloatArgumentType.floatArg() : FloatArgumentType.floatArg(0.01f))
                                                                    .executes(context -> {
                                                                        // All seven values are read before branching,
                                                                        // because both paths need every one of them.
                                                                        float x = FloatArgumentType.getFloat(context, "x");
                                                                        float y = FloatArgumentType.getFloat(context, "y");
                                                                        float z = FloatArgumentType.getFloat(context, "z");
                                                                        float yaw = FloatArgumentType.getFloat(context, "yaw");
                                                                        float pitch = FloatArgumentType.getFloat(context, "pitch");
                                                                        float roll = FloatArgumentType.getFloat(context, "roll");
                                                                        float scale = FloatArgumentType.getFloat(context, "scale");
                                                                        // The flag was captured when the builder was made,
                                                                        // so it is fixed per branch and is not read from the
                                                                        // input.
                                                                        if (nudge) {
                                                                            AlphaMinerRenderer.nudgeShotgunItemTransform(x, y, z, yaw, pitch, roll, scale);
                                                                        } else {
                                                                            AlphaMinerRenderer.setShotgunItemTransform(x, y, z, yaw, pitch, roll, scale);
                                                                        }
                                                                        // Both paths end by echoing the resulting pose.
                                                                        return showHeldShotgunPose(context.getSource());
                                                                    })))))));
        }

        /**
         * The argument text is computed before the supplier is created, so the message shows the
         * pose as it is at this call. Returns 1 as the command's success count.
         */
        private static int showHeldPistolPose(CommandSourceStack source) {
            // asCommandArguments supplies the text appended after the /mmpistolpose set prefix.
            String args = AlphaMinerRenderer.getHeldItemTransform().asCommandArguments();
            source.m_288197_(() -> Component.m_237113_(
                    "Murder Miner pistol pose: /mmpistolpose set " + args), false);
            return 1;
        }

        private static int showHeldShotgunPose(CommandSourceStack source) {
            // Same as the pistol printer, but reads the shotgun transform and uses the
            // mmshotgunpose prefix.
            String args = AlphaMinerRenderer.getShotgunItemTransform().asCommandArguments();
            source.m_288197_(() -> Component.m_237113_(
                    "Murder Miner shotgun pose: /mmshotgunpose set " + args), false);
            return 1;
        }

        private static int showHeldGrenadePose(CommandSourceStack source) {
            // Reads the grenade transform and prints it after the mmgrenadepose set prefix.
            String args = AlphaMinerRenderer.getGrenadeItemTransform().asCommandArguments();
            source.m_288197_(() -> Component.m_237113_(
                    "Murder Miner grenade pose: /mmgrenadepose set " + args), false);
            return 1;
        }

        /**
         * Stores the mode, then reuses showDemoAnimation, so the printed mode is read back from
         * the renderer rather than taken from the argument.
         */
        private static int setDemoAnimation(CommandSourceStack source,
                                            AlphaMinerRenderer.DemoAnimationMode mode) {
            AlphaMinerRenderer.setDemoAnimation(mode);
            return showDemoAnimation(source);
        }

        /**
         * Unlike the pose printers, the mode name is read inside the supplier, so it is fetched
         * only when the message text is built.
         */
        private static int showDemoAnimation(CommandSourceStack source) {
            source.m_288197_(() -> Component.m_237113_(
                    "Demo animation: /mmdemoanim set " + AlphaMinerRenderer.getDemoAnimation().commandName()), false);
            return 1;
        }

        /**
         * Prints the label followed by whatever demoAnimationNames() returns, then returns 1.
         */
        private static int listDemoAnimations(CommandSourceStack source) {
            source.m_288197_(() -> Component.m_237113_(
                    "Demo animations: " + AlphaMinerRenderer.demoAnimationNames()), false);
            return 1;
        }
    }
}
