// Stand-in for Minecraft's launcher (net.minecraft.client.main.Main): boots the game with the mod and plays the player's part from lines of text.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.melredor.melredor.entity.AlphaMinerEntity;
import org.melredor.melredor.entity.AnimatedMurderMob;

public final class Main {
    public final Minecraft minecraft;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer serverPlayer;
    public final LocalPlayer player;
    private final CommandDispatcher<CommandSourceStack> serverCommands = new CommandDispatcher<>();
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    /** The host of a single-player world with cheats on is an operator (level 4) until /deop. */
    private int permissionLevel = 4;
    private double mouseX;
    private double mouseY;

    private Main() {
        minecraft = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft("Player");
        ModLoader.load();
        server = new MinecraftServer();
        level = server.overworld();
        GameProfile profile = new GameProfile(java.util.UUID.randomUUID(), "Player");
        serverPlayer = new ServerPlayer(server, level, profile);
        serverPlayer.m_7678_(0.5, 0.0, 0.5, 0.0F, 0.0F);
        server.m_6846_().add(serverPlayer);
        ClientLevel clientLevel = new ClientLevel(level);
        player = new LocalPlayer(minecraft, clientLevel, profile);
        player.m_7678_(0.5, 0.0, 0.5, 0.0F, 0.0F); // where the server player stands: no walk distance from the origin
        player.shareWith(serverPlayer);
        clientLevel.setPlayer(player);
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = player;
        minecraft.setSingleplayerServer(server);
        minecraft.m_91152_(null);
        minecraft.f_91066_.f_92095_.setDown(false);
        minecraft.particleEngine.clearParticles();
        minecraft.m_91106_().stop();
        registerServerCommands();
        ModLoader.startServer(server, serverCommands, clientCommands);
        syncClient();
    }

    /** Starts a new game: a fresh flat world and player; the mod loads once per JVM. */
    public static Main boot() {
        return new Main();
    }

    /**
     * Unlike the game's launcher, which parses command-line options and opens a window, this reads
     * one action per line from standard input, skipping blank lines and lines starting with #, and
     * stopping at quit or end of input.
     */
    public static void main(String[] args) throws Exception {
        Main game = boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.trim().equals("quit")) break;
            game.run(line.trim());
        }
    }

    /** Carries out one launcher line; everything it shows goes to standard output and the EventLog. */
    public void run(String line) {
        String[] words = line.split("\\s+");
        try {
            if (line.startsWith("/")) command(line.substring(1));
            else action(words);
        } catch (RuntimeException e) {
            EventLog.add("error " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    private void command(String input) {
        String name = input.split(" ")[0];
        boolean client = clientCommands.getRoot().getChild(name) != null;
        try {
            if (client) clientCommands.execute(input, new CommandSourceStack(player, player.m_20182_(), level, permissionLevel));
            else serverCommands.execute(input, new CommandSourceStack(serverPlayer, serverPlayer.m_20182_(), level, permissionLevel));
        } catch (CommandSyntaxException e) {
            EventLog.add("error " + e.getMessage());
        }
        syncClient();
    }

    private void action(String[] w) {
        switch (w[0]) {
            case "tick" -> { for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick(); }
            case "select" -> { both(p -> p.m_150109_().selected = Integer.parseInt(w[1])); }
            case "look" -> look(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            case "face" -> face(entity(w[1]));
            case "tp" -> both(p -> p.m_146884_(new Vec3(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]))));
            case "sneak" -> both(p -> p.m_20260_(w[1].equals("on")));
            case "sprint" -> both(p -> p.m_6858_(w[1].equals("on")));
            case "camera" -> minecraft.f_91066_.setCameraType(w[1].equals("third") ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
            case "attack" -> attack();
            case "use" -> use();
            case "release" -> release();
            case "drop" -> drop();
            case "render" -> render();
            case "screen" -> screen();
            case "click" -> click(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "drag" -> drag(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "type" -> { for (char c : String.join(" ", List.of(w).subList(1, w.length)).toCharArray()) openScreen().charTyped(c, 0); }
            case "close" -> openScreen().m_7379_();
            case "creative" -> creative();
            case "entities" -> entities();
            case "tooltip" -> tooltip();
            case "reload" -> reload(entity(w[1]));
            default -> throw new IllegalArgumentException("unknown action: " + w[0]);
        }
    }

    /** One game tick: the server (level tick events, every entity), then the client. */
    public void tick() {
        // Server and client tick here on one thread in a fixed order; in the game the integrated
        // server ticks on its own thread, so the two are not kept in this order.
        level.tick();
        syncClient();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        player.m_8119_();
        serverPlayer.m_146922_(player.m_146908_()); // the client's move packet carries its rotation (e.g. recoil) to the server
        serverPlayer.m_146926_(player.m_146909_());
        if (minecraft.screen != null) minecraft.screen.m_86600_();
        minecraft.m_91106_().tick();
        minecraft.particleEngine.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The server's player is the authority: the client copies its place, motion and inventory. */
    private void syncClient() {
        // The client copies these values straight from the server player on each call, with no
        // network packets, so after a sync the two players match exactly.
        player.m_146884_(serverPlayer.m_20182_());
        player.m_20256_(serverPlayer.m_20184_());
        player.setOnGround(serverPlayer.m_20096_());
        for (int slot = 0; slot < serverPlayer.m_150109_().getContainerSize(); slot++) {
            player.m_150109_().setItem(slot, serverPlayer.m_150109_().m_8020_(slot).m_41777_());
        }
        player.m_150109_().selected = serverPlayer.m_150109_().selected;
    }

    private void both(java.util.function.Consumer<Player> change) {
        change.accept(serverPlayer);
        change.accept(player);
    }

    private void look(float yaw, float pitch) {
        both(p -> { p.m_146922_(yaw); p.m_146926_(pitch); p.m_5616_(yaw); });
    }

    private void face(Entity target) {
        Vec3 d = target.m_20191_().m_82399_().m_82546_(player.m_146892_());
        float yaw = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
        look(yaw, pitch);
        EventLog.add(String.format(Locale.ROOT, "facing #%d yaw=%.1f pitch=%.1f", target.m_19879_(), yaw, pitch));
    }

    private Entity entity(String id) {
        Entity entity = level.m_6815_(Integer.parseInt(id.replace("#", "")));
        if (entity == null) throw new IllegalArgumentException("no entity #" + id);
        return entity;
    }

    /** What the crosshair points at: an entity within reach, else a block within reach, else a miss. */
    private HitResult crosshair(Player p, double reach) {
        Vec3 eye = p.m_146892_();
        Vec3 end = eye.m_82549_(p.m_20154_().m_82490_(reach));
        BlockHitResult block = p.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        double limit = block.m_6662_() == HitResult.Type.MISS ? reach * reach : eye.m_82557_(block.m_82450_());
        EntityHitResult hit = ProjectileUtil.m_37287_(p, eye, end, p.m_20191_().m_82369_(p.m_20154_().m_82490_(reach)).m_82400_(1.0),
                e -> !e.m_5833_() && e.m_6087_() && e != serverPlayer && e != player, limit);
        return hit != null ? hit : block;
    }

    private void attack() {
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(0, minecraft.f_91066_.keyAttack, InteractionHand.MAIN_HAND);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            // A block in front of an entity makes this a miss; the game would start breaking the
            // block instead.
            if (crosshair(serverPlayer, 3.0) instanceof EntityHitResult hit) {
                serverPlayer.attack(hit.m_82443_());
                EventLog.add("attack #" + hit.m_82443_().m_19879_());
            } else {
                EventLog.add("attack missed");
            }
            if (event.shouldSwingHand()) both(p -> p.m_21011_(InteractionHand.MAIN_HAND, true));
        }
        syncClient();
    }

    /** The use key, pressed and held until release: item on entity, item on block, then the item itself; client first, then server. */
    private void use() {
        minecraft.f_91066_.f_92095_.setDown(true);
        InteractionHand hand = InteractionHand.MAIN_HAND;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, minecraft.f_91066_.f_92095_, hand))) {
            syncClient();
            return;
        }
        // Entities are picked up to 4.5 blocks away here; the game limits entity picks to 3 blocks
        // outside creative mode and gives creative a longer reach, which this code ignores.
        HitResult target = crosshair(serverPlayer, 4.5);
        InteractionResult result = InteractionResult.PASS;
        // Only the held item's handlers run, and only for the main hand; the game first lets the
        // entity's own interaction or the block's use act, and tries the off hand after.
        if (target instanceof EntityHitResult hit && hit.m_82443_() instanceof LivingEntity living) {
            result = player.m_21205_().m_41720_().m_6880_(player.m_21205_(), player, living, hand);
            if (result.consumesAction()) serverPlayer.m_21205_().m_41720_().m_6880_(serverPlayer.m_21205_(), serverPlayer, living, hand);
        } else if (target instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
            result = player.m_21205_().m_41720_().useOn(player.m_9236_(), player, hand, hit);
            if (result.consumesAction()) serverPlayer.m_21205_().m_41720_().useOn(level, serverPlayer, hand, hit);
        }
        if (!result.consumesAction() && !player.m_21205_().m_41619_() && !player.m_36335_().m_41519_(player.m_21205_().m_41720_())) {
            player.m_21205_().m_41720_().m_7203_(player.m_9236_(), player, hand);
            serverPlayer.m_21205_().m_41720_().m_7203_(level, serverPlayer, hand);
        }
        syncClientKeepingUse();
    }

    private void release() {
        minecraft.f_91066_.f_92095_.setDown(false);
        if (player.isUsingItem()) player.releaseUsingItem();
        if (serverPlayer.isUsingItem()) serverPlayer.releaseUsingItem();
        syncClient();
    }

    /** Inventory copies would drop the client's item in use; keep it while the item is being used. */
    private void syncClientKeepingUse() {
        if (!player.isUsingItem()) syncClient();
    }

    private void drop() {
        // Removes the whole selected stack, as the game's drop-stack key does; the plain drop key
        // drops a single item.
        ItemStack stack = serverPlayer.m_150109_().removeItem(serverPlayer.m_150109_().selected, 64);
        if (stack.m_41619_()) throw new IllegalStateException("nothing in hand to drop");
        ItemEntity item = new ItemEntity(level, serverPlayer.m_20185_(), serverPlayer.m_20188_() - 0.3, serverPlayer.m_20189_(), stack);
        item.m_20256_(serverPlayer.m_20154_().m_82490_(0.3));
        level.m_7967_(item);
        EventLog.add("dropped " + stack + " as #" + item.m_19879_());
        syncClient();
    }

    /** One frame: the entities through their renderers, particles, the hand, the HUD and the field of view, then a summary. */
    private void render() {
        // The partial tick is fixed at 1, so anything interpolated between ticks is drawn at the
        // current tick's values, while the game passes the fraction of the tick that has elapsed.
        float partialTick = 1.0F;
        RecordingBufferSource buffers = new RecordingBufferSource();
        minecraft.getEntityRenderDispatcher().renderAll(new PoseStack(), buffers, partialTick);
        minecraft.particleEngine.render(new PoseStack(), buffers, partialTick);
        if (minecraft.f_91066_.m_92176_() == CameraType.FIRST_PERSON && !player.m_21205_().m_41619_()) {
            buffers.drawer("hand " + player.m_21205_());
            RenderHandEvent hand = new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), buffers, 15728880, partialTick,
                    player.m_146909_(), 0.0F, 0.0F, player.m_21205_());
            if (!MinecraftForge.EVENT_BUS.post(hand)) {
                minecraft.m_91291_().m_269491_(player, player.m_21205_(), net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                        false, new PoseStack(), buffers, player.m_9236_(), 15728880, 0, 0);
                EventLog.add("hand vanilla " + player.m_21205_());
            }
        }
        GuiGraphics hud = new GuiGraphics(minecraft, buffers);
        for (int slot = 0; slot < 9; slot++) { // the hotbar's items, drawn in the GUI view as vanilla's Gui does
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41619_()) hud.item(player, stack, minecraft.getWindow().m_85445_() / 2 - 90 + slot * 20 + 2, minecraft.getWindow().m_85446_() - 19);
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(minecraft.getWindow(), hud, partialTick));
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(minecraft.f_91066_.fov);
        MinecraftForge.EVENT_BUS.post(fov);
        for (String line : buffers.summary()) EventLog.add("render " + line);
        for (String line : hud.describe()) EventLog.add("hud " + line);
        EventLog.add(String.format(Locale.ROOT, "fov %.1f", fov.getFOV()));
    }

    private net.minecraft.client.gui.screens.Screen openScreen() {
        if (minecraft.screen == null) throw new IllegalStateException("no screen is open");
        return minecraft.screen;
    }

    private void screen() {
        var screen = openScreen();
        EventLog.add("screen " + screen.m_96636_().getString());
        for (AbstractWidget widget : screen.widgets()) EventLog.add("widget " + widget.describe());
        GuiGraphics graphics = new GuiGraphics(minecraft, new RecordingBufferSource());
        screen.m_88315_(graphics, (int) mouseX, (int) mouseY, 1.0F);
        for (String line : graphics.describe()) EventLog.add("drawn " + line);
    }

    private void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        openScreen().m_6375_(x, y, 0);
        if (minecraft.screen != null) minecraft.screen.m_6348_(x, y, 0);
    }

    private void drag(double x, double y) {
        var screen = openScreen();
        screen.m_6375_(mouseX, mouseY, 0);
        screen.m_7979_(x, y, 0, x - mouseX, y - mouseY);
        screen.m_6348_(x, y, 0);
        mouseX = x;
        mouseY = y;
    }

    private void creative() {
        for (Map.Entry<ResourceLocation, CreativeModeTab> tab : ForgeRegistries.creativeTabs().entrySet()) {
            List<String> items = new ArrayList<>();
            for (ItemStack stack : tab.getValue().getDisplayItems()) items.add(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
            EventLog.add("tab " + tab.getKey() + " icon=" + ForgeRegistries.ITEMS.getKey(tab.getValue().getIconItem().m_41720_()) + " items=" + items);
        }
    }

    private void entities() {
        for (Entity e : level.entityList()) {
            StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "#%d %s %.2f %.2f %.2f", e.m_19879_(),
                    ForgeRegistries.ENTITY_TYPES.getKey(e.getType()), e.m_20185_(), e.m_20186_(), e.m_20189_()));
            if (e instanceof LivingEntity living) line.append(String.format(Locale.ROOT, " health=%.1f", living.m_21223_()));
            if (e instanceof AlphaMinerEntity miner) line.append(String.format(Locale.ROOT, " shield=%.1f", miner.getShield()));
            if (e instanceof AlphaMinerEntity miner && miner.hasCustomAppearance()) line.append(" look=helmet ").append(miner.getMinerHelmetVariant() + 1)
                    .append(java.util.Arrays.stream(miner.getCustomArmorColors()).mapToObj(c -> String.format(Locale.ROOT, "#%06X", c)).toList());
            if (e instanceof Mob mob && mob.m_5448_() != null) line.append(" target=#").append(mob.m_5448_().m_19879_());
            if (e instanceof Mob mob && mob.m_21525_()) line.append(" noai");
            if (e instanceof LivingEntity living && !living.m_21205_().m_41619_()) line.append(" held=").append(living.m_21205_());
            if (e instanceof AnimatedMurderMob animated) line.append(" anim=").append(animated.getMurderMobAnimationState());
            if (e instanceof ItemEntity item) line.append(" stack=").append(item.m_32055_());
            if (e.m_142038_()) line.append(" glowing");
            if (e.m_213877_()) line.append(" removed");
            EventLog.add(line.toString());
        }
    }

    private void tooltip() {
        ItemStack stack = player.m_21205_();
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, player.m_9236_(), lines, TooltipFlag.f_256752_);
        EventLog.add("tooltip " + stack + (stack.m_41763_() ? " damage=" + stack.m_41773_() : "") + (stack.m_41720_().m_5812_(stack) ? " foil" : ""));
        for (Component line : lines) EventLog.add("tooltip " + line.getString());
    }

    /** Saves an entity to NBT and loads it into a fresh entity of its type, in its place. */
    private void reload(Entity old) {
        CompoundTag tag = old.saveWithoutId(new CompoundTag());
        Entity fresh = old.getType().m_20615_(level);
        fresh.load(tag);
        old.m_146870_();
        level.m_7967_(fresh);
        EventLog.add("reloaded #" + old.m_19879_() + " as #" + fresh.m_19879_());
    }

    /** The vanilla server commands that the jobs use. */
    private void registerServerCommands() {
        serverCommands.register(Commands.m_82127_("summon").then(Commands.m_82129_("id", StringArgumentType.greedyString())
                .executes(c -> summon(c.getSource(), StringArgumentType.getString(c, "id").split(" ")))));
        serverCommands.register(Commands.m_82127_("give").then(Commands.m_82129_("item", StringArgumentType.greedyString())
                .executes(c -> give(c.getSource(), StringArgumentType.getString(c, "item").split(" ")))));
        serverCommands.register(Commands.m_82127_("gamemode")
                .then(Commands.m_82127_("survival").executes(c -> gameMode(c.getSource(), false)))
                .then(Commands.m_82127_("creative").executes(c -> gameMode(c.getSource(), true))));
        serverCommands.register(Commands.m_82127_("setblock").then(Commands.m_82129_("x", IntegerArgumentType.integer())
                .then(Commands.m_82129_("y", IntegerArgumentType.integer()).then(Commands.m_82129_("z", IntegerArgumentType.integer())
                .then(Commands.m_82129_("block", StringArgumentType.word()).executes(c -> setBlock(c.getSource(),
                        new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"), IntegerArgumentType.getInteger(c, "z")),
                        StringArgumentType.getString(c, "block"))))))));
        serverCommands.register(Commands.m_82127_("gamerule").then(Commands.m_82127_("mobGriefing")
                .then(Commands.m_82127_("true").executes(c -> mobGriefing(c.getSource(), true)))
                .then(Commands.m_82127_("false").executes(c -> mobGriefing(c.getSource(), false)))));
        serverCommands.register(Commands.m_82127_("deop").then(Commands.m_82129_("player", StringArgumentType.word())
                .executes(c -> deop(c.getSource(), StringArgumentType.getString(c, "player")))));
    }

    private int summon(CommandSourceStack source, String[] args) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(args[0]));
        if (type == null) throw new IllegalArgumentException("unknown entity type " + args[0]);
        Vec3 at = args.length >= 4 ? new Vec3(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])) : source.m_81371_();
        // The game's summon runs a mob's finalizeSpawn when no NBT is given; this skips it, so
        // setup that happens at spawn time does not occur.
        Entity entity = type.m_20615_(level);
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
        level.m_7967_(entity);
        source.m_288197_(() -> Component.m_237113_("Summoned " + args[0] + " as #" + entity.m_19879_()), false);
        return 1;
    }

    private int give(CommandSourceStack source, String[] args) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(args[0]));
        if (item == null) throw new IllegalArgumentException("unknown item " + args[0]);
        ItemStack stack = new ItemStack(item, args.length > 1 ? Integer.parseInt(args[1]) : 1);
        // Items that do not fit in the inventory are discarded here, while the game's give drops
        // the leftover items at the player's position.
        serverPlayer.m_150109_().add(stack.m_41777_());
        source.m_288197_(() -> Component.m_237113_("Gave " + stack), false);
        return 1;
    }

    private int gameMode(CommandSourceStack source, boolean creative) {
        serverPlayer.setGameMode(creative);
        source.m_288197_(() -> Component.m_237113_("Game mode: " + (creative ? "creative" : "survival")), false);
        return 1;
    }

    private int setBlock(CommandSourceStack source, BlockPos pos, String id) {
        var block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        if (block == null) throw new IllegalArgumentException("unknown block " + id);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        source.m_288197_(() -> Component.m_237113_("Placed " + id + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()), false);
        return 1;
    }

    private int deop(CommandSourceStack source, String name) {
        if (!name.equals(serverPlayer.getName())) throw new IllegalArgumentException("no player named " + name);
        permissionLevel = 0;
        source.m_288197_(() -> Component.m_237113_("Made " + name + " no longer a server operator"), false);
        return 1;
    }

    private int mobGriefing(CommandSourceStack source, boolean value) {
        level.m_46469_().set(GameRules.f_46132_, value);
        source.m_288197_(() -> Component.m_237113_("mobGriefing = " + value), false);
        return 1;
    }
}
