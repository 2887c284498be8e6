// Example host (stand-in for NeoForge's loader, Minecraft's integrated server and the player's client): one method a host action.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loads the mod as NeoForge would, runs an integrated server with the local player as its owner,
 * and plays that player's client: ticks, frames, keys and screen input. Every line a player is
 * shown goes to {@code out} (and to the printer).
 */
public class Host {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    public final List<String> out = new ArrayList<>();
    public final IEventBus modBus = BusBuilder.builder().build();
    public final IEventBus gameBus = BusBuilder.builder().build();
    public final MinecraftServer server;
    public final ServerPlayer local;
    public final Minecraft mc = new Minecraft();
    public final List<KeyMapping> keys = new ArrayList<>();
    public final List<LayeredDraw.Layer> layers = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<UUID, ServerPlayer> offline = new HashMap<>();

    public Host(Path runDir, String localName, Consumer<String> printer) {
        ServerGamePacketListenerImpl.output = line -> { out.add(line); printer.accept(line); };
        PayloadRegistrar.clear();
        PacketDistributor.reset();
        Minecraft.setInstance(mc);
        // The game's own blocks are registered before any mod's.
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse("minecraft:air"), Blocks.AIR);
        Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse("minecraft:stone"), Blocks.STONE);
        ModContainer container = loadMod();
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        modBus.post(new RegisterPayloadHandlersEvent());
        keys.addAll(modBus.post(new RegisterKeyMappingsEvent()).getMappings());
        layers.addAll(modBus.post(new RegisterGuiLayersEvent()).getLayers());
        for (ModConfig config : container.getConfigs()) {
            ((ModConfigSpec) config.getSpec()).load(runDir.resolve("config").resolve(config.getFileName()));
        }

        server = new MinecraftServer(runDir.resolve("world"));
        gameBus.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        gameBus.post(new ServerStartedEvent(server));
        ops.add(localName);
        local = join(localName);
        mc.level = new ClientLevel(server.overworld());
        mc.player = new LocalPlayer(mc.level, local.getGameProfile());
        syncClientPlayer();
        PacketDistributor.clientOwner = local;
        PacketDistributor.clientPlayer = mc.player;
    }

    /** Reads the mod id from neoforge.mods.toml, constructs its @Mod class and registers its subscribers. */
    private ModContainer loadMod() {
        URL toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        try (InputStream in = toml.openStream()) {
            Config mods = new TomlParser().parse(in);
            String modId = ((List<Config>) mods.get("mods")).get(0).get("modId");
            ModContainer container = new ModContainer(modId);
            Path root = Path.of(toml.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(f).toString().replace('/', '.').replace(".class", "");
                    classes.add(Class.forName(name, false, Host.class.getClassLoader()));
                }
            }
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    Constructor<?> ctor = c.getConstructor(IEventBus.class, ModContainer.class);
                    ctor.newInstance(modBus, container);
                }
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                // This host is client and server at once, so both sides' subscribers load.
                if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                    (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(c);
                }
            }
            return container;
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load the mod", e);
        }
    }

    // ---- players ----

    public ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no player online named " + name);
        return p;
    }

    /** A player joins; a name that was here before comes back as the same player. */
    public ServerPlayer join(String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = offline.remove(id);
        if (p == null) {
            p = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
            // New players always start at 0.5, 64, 0.5; Minecraft places them at the world's spawn
            // point.
            p.setPos(0.5, 64, 0.5);
        }
        p.setPermissionLevel(ops.contains(name) ? 4 : 0);
        server.getPlayerList().add(p);
        p.serverLevel().addFreshEntity(p);
        gameBus.post(new PlayerEvent.PlayerLoggedInEvent(p));
        flush();
        return p;
    }

    public void quit(String name) {
        ServerPlayer p = player(name);
        if (p == local) throw new IllegalArgumentException("the local player owns the world: use stop");
        gameBus.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.getPlayerList().remove(p);
        p.serverLevel().removeEntity(p);
        offline.put(p.getUUID(), p);
        flush();
    }

    public void op(String name) {
        ops.add(name);
        player(name).setPermissionLevel(4);
    }

    public void command(String name, String line) {
        server.getCommands().performPrefixedCommand(player(name).createCommandSourceStack(), line);
        flush();
    }

    public void tp(String name, double x, double y, double z, float yaw, float pitch) {
        ServerPlayer p = player(name);
        p.teleportTo(p.serverLevel(), x, y, z, yaw, pitch);
    }

    public void look(String name, float yaw, float pitch) {
        ServerPlayer p = player(name);
        p.setYRot(yaw);
        p.setXRot(pitch);
    }

    public void sneak(String name, boolean on) {
        player(name).setShiftKeyDown(on);
    }

    // ---- world actions ----

    /** Sets the block, then runs its setPlacedBy as placing it from the hand does. */
    public void place(String name, BlockPos pos, String blockId) {
        ServerPlayer p = player(name);
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(blockId));
        if (block == null) throw new IllegalArgumentException("unknown block " + blockId);
        BlockState state = block.defaultBlockState();
        p.serverLevel().setBlock(pos, state, 3);
        // No block-place event is posted, though NeoForge fires one when a player places a block.
        block.setPlacedBy(p.serverLevel(), pos, state, p, new ItemStack(block));
        flush();
    }

    public void breakBlock(BlockPos pos) {
        // No break event is posted and no player is involved; a player breaking a block in the
        // game fires NeoForge's BreakEvent first.
        server.overworld().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        flush();
    }

    public void use(String name, BlockPos pos) {
        // Only the event is posted; the block's own use behaviour, which the game runs after an
        // uncancelled event, never runs here.
        gameBus.post(new PlayerInteractEvent.RightClickBlock(player(name), InteractionHand.MAIN_HAND, pos));
        flush();
    }

    /** Right-clicks the nearest other entity. */
    public void interact(String name) {
        ServerPlayer p = player(name);
        Entity target = null;
        for (Entity e : p.serverLevel().getAllEntities()) {
            if (e != p && (target == null || p.distanceToSqr(e) < p.distanceToSqr(target))) target = e;
        }
        if (target == null) throw new IllegalArgumentException("nothing near " + name);
        var specific = gameBus.post(new PlayerInteractEvent.EntityInteractSpecific(p, InteractionHand.MAIN_HAND, target));
        // Neither event leads to the target's own interaction code, which the game would run next.
        if (!specific.isCanceled()) gameBus.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target));
        flush();
    }

    /** Attacks a player by name; when not cancelled, the hit deals a fist's damage (1). */
    public void hit(String name, String targetName) {
        ServerPlayer target = player(targetName);
        if (!gameBus.post(new AttackEntityEvent(player(name), target)).isCanceled()
                && !gameBus.post(new LivingIncomingDamageEvent(target, 1.0F)).isCanceled()) {
            // Health drops by exactly 1, skipping armour and hurt invulnerability that the game's
            // damage path applies.
            target.setHealth(target.getHealth() - 1.0F);
        }
        flush();
    }

    public void say(String name, String text) {
        ServerPlayer p = player(name);
        Component message = Component.literal(text);
        if (!gameBus.post(new ServerChatEvent(p, text, message)).isCanceled()) {
            // The broadcast line is built from the typed text, so a handler's change to the
            // event's message does not show, unlike the game.
            server.getPlayerList().broadcastSystemMessage(Component.literal("<" + name + "> " + text), false);
        }
        flush();
    }

    /** The suggestions the chat's Tab key lists for a partial command of the local player. */
    public List<String> complete(String partial) {
        String input = partial.startsWith("/") ? partial.substring(1) : partial;
        return server.getCommands().getDispatcher().getCompletionSuggestions(input, local.createCommandSourceStack())
                .join().getList();
    }

    // ---- time ----

    /** One server tick, then one client tick and one frame. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickCount();
            // Only the Post phase is posted; NeoForge fires ServerTickEvent.Pre before each tick
            // as well.
            gameBus.post(new ServerTickEvent.Post(server));
            flush();
            clientTick();
            // Exactly one frame follows each tick, with partial tick zero; the game renders as
            // many frames as its frame rate allows.
            frame(new GuiGraphics(mc, GUI_WIDTH, GUI_HEIGHT));
            if (mc.screen != null) mc.screen.render(new GuiGraphics(mc, GUI_WIDTH, GUI_HEIGHT), 0, 0, 0.0F);
            flush();
        }
    }

    private void clientTick() {
        syncClientPlayer();
        // Only ClientTickEvent.Post is posted; the game also fires ClientTickEvent.Pre.
        gameBus.post(new ClientTickEvent.Post());
        if (mc.screen != null) mc.screen.tick();
        flush();
    }

    /** The client's copy of the local player follows the server's, as the connection keeps it. */
    private void syncClientPlayer() {
        mc.player.setPos(local.getX(), local.getY(), local.getZ());
        mc.player.setYRot(local.getYRot());
        mc.player.setXRot(local.getXRot());
    }

    /** Runs payload handlers the network has queued. */
    public void flush() {
        PacketDistributor.flush();
    }

    /** Renders the world stage and the GUI layers into {@code g}, posting the viewport events; returns them. */
    private ViewportEvent.ComputeCameraAngles frame(GuiGraphics g) {
        var camera = mc.gameRenderer.getMainCamera();
        camera.setup(mc.player);
        gameBus.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, DeltaTracker.ZERO, new PoseStack(), camera));
        var angles = gameBus.post(new ViewportEvent.ComputeCameraAngles(camera, 0.0, local.getYRot(), local.getXRot(), 0.0F));
        for (LayeredDraw.Layer layer : layers) layer.render(g, DeltaTracker.ZERO);
        gameBus.post(new RenderGuiEvent.Post(g, DeltaTracker.ZERO));
        return angles;
    }

    // ---- local client input ----

    public void key(String name) {
        for (KeyMapping k : keys) {
            if (k.getName().equals(name) || k.getName().equals("key.fentenex." + name)) {
                k.press();
                clientTick();
                return;
            }
        }
        throw new IllegalArgumentException("no key mapping " + name);
    }

    public void click(double x, double y) {
        if (mc.screen != null) mc.screen.mouseClicked(x, y, 0);
        flush();
    }

    public void release(double x, double y) {
        if (mc.screen != null) mc.screen.mouseReleased(x, y, 0);
        flush();
    }

    /** Presses at the first point, drags in small steps through the next ones (x, y pairs), and releases at the last. */
    public void drag(double... xy) {
        click(xy[0], xy[1]);
        double px = xy[0], py = xy[1];
        for (int p = 2; p + 1 < xy.length; p += 2) {
            double x1 = px, y1 = py, x2 = xy[p], y2 = xy[p + 1];
            int steps = (int) Math.max(1, Math.hypot(x2 - x1, y2 - y1) / 2);
            for (int i = 1; i <= steps && mc.screen != null; i++) {
                double x = x1 + (x2 - x1) * i / steps, y = y1 + (y2 - y1) * i / steps;
                mc.screen.mouseMoved(x, y);
                if (mc.screen != null) mc.screen.mouseDragged(x, y, 0, x - px, y - py);
                px = x;
                py = y;
            }
        }
        release(xy[xy.length - 2], xy[xy.length - 1]);
    }

    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (mc.screen != null) mc.screen.charTyped(c, 0);
        }
        flush();
    }

    /** ENTER, BACKSPACE, ESCAPE, SPACE or a letter. */
    public void press(String key) {
        int code = switch (key.toUpperCase()) {
            case "ENTER" -> 257;
            case "BACKSPACE" -> 259;
            case "ESCAPE" -> 256;
            case "SPACE" -> 32;
            default -> Character.toUpperCase(key.charAt(0));
        };
        // Scan code and modifiers are always 0, where the game passes the real ones.
        if (mc.screen != null) mc.screen.keyPressed(code, 0, 0);
        flush();
    }

    // ---- what the client shows ----

    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        if (mc.screen == null) {
            lines.add("no screen");
            return lines;
        }
        GuiGraphics g = new GuiGraphics(mc, GUI_WIDTH, GUI_HEIGHT);
        mc.screen.render(g, 0, 0, 0.0F);
        lines.add(mc.screen.getClass().getSimpleName());
        lines.addAll(g.drawn);
        return lines;
    }

    public List<String> hud() {
        GuiGraphics g = new GuiGraphics(mc, GUI_WIDTH, GUI_HEIGHT);
        frame(g);
        List<String> lines = new ArrayList<>();
        for (String d : g.drawn) if (d.startsWith("text ")) lines.add(d);
        return lines;
    }

    /** Camera angles, fog, fog colour and the name tags of the other players as the client would draw them. */
    public List<String> view() {
        List<String> lines = new ArrayList<>();
        var angles = frame(new GuiGraphics(mc, GUI_WIDTH, GUI_HEIGHT));
        lines.add("camera roll " + angles.getRoll() + " yaw " + angles.getYaw() + " pitch " + angles.getPitch());
        lines.add("camera at " + mc.gameRenderer.getMainCamera().getPosition());
        // The start distances are fixed here, where the game derives them from render distance and
        // the camera's surroundings.
        var fog = gameBus.post(new ViewportEvent.RenderFog(0.0F, 192.0F, FogShape.CYLINDER));
        lines.add(fog.isCanceled()
                ? "fog " + fog.getNearPlaneDistance() + " to " + fog.getFarPlaneDistance() + " " + fog.getFogShape()
                : "fog none");
        // The base colour is fixed, where the game derives it from sky, biome and weather.
        var color = gameBus.post(new ViewportEvent.ComputeFogColor(0.5F, 0.7F, 1.0F));
        lines.add("fog color " + color.getRed() + " " + color.getGreen() + " " + color.getBlue());
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e == local || e.getCustomName() == null && !(e instanceof ServerPlayer)) continue;
            var tag = gameBus.post(new RenderNameTagEvent(e, e.getName()));
            lines.add("name tag " + tag.getContent().getString());
        }
        return lines;
    }

    /** The movement input after the mod's handlers, for one held direction. */
    public String walk(String direction) {
        Input input = new Input();
        switch (direction) {
            case "up" -> { input.up = true; input.forwardImpulse = 1.0F; }
            case "down" -> { input.down = true; input.forwardImpulse = -1.0F; }
            case "left" -> { input.left = true; input.leftImpulse = 1.0F; }
            case "right" -> { input.right = true; input.leftImpulse = -1.0F; }
            default -> throw new IllegalArgumentException("walk up|down|left|right");
        }
        gameBus.post(new MovementInputUpdateEvent(mc.player, input));
        return "up " + input.up + " down " + input.down + " left " + input.left + " right " + input.right
                + " forward " + input.forwardImpulse + " strafe " + input.leftImpulse;
    }

    /** The mod's creative tab items, in order. */
    public List<String> creative() {
        List<String> ids = new ArrayList<>();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse("fentenex:main"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters());
        for (ItemStack s : tab.getDisplayItems()) ids.add(BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
        return ids;
    }

    /** Stops the server as the owner leaving does: stopping event, save, client logout. */
    public void stop() {
        // No PlayerLoggedOutEvent or ServerStoppedEvent is posted, though a real shutdown logs
        // remaining players out and then fires ServerStoppedEvent.
        gameBus.post(new ServerStoppingEvent(server));
        server.saveAll();
        gameBus.post(new ClientPlayerNetworkEvent.LoggingOut());
        PacketDistributor.reset();
        Minecraft.setInstance(null);
    }
}
