// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.BanDetails;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.CrashReport;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.chat.ChatListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.ClientPackSource;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

import standin.game.Session;

/**
 * The client. The window is 854x480 pixels (system properties {@code glazedmenu.width}, {@code glazedmenu.height}) at
 * the automatic GUI scale, 2 there, so screens are laid out in a 427x240 GUI.
 */
public class Minecraft implements Executor {
    private static @Nullable Minecraft instance;

    public final File gameDirectory;
    private final Window window = new Window(Integer.getInteger("glazedmenu.width", 854), Integer.getInteger("glazedmenu.height", 480));
    public final GameRenderer gameRenderer = new GameRenderer(new RenderTarget(window.getWidth(), window.getHeight()));
    public final Options options;
    public final Font font;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public final Gui gui;
    private final ChatListener chatListener;
    private final PlayerSocialManager playerSocialManager;
    private final ToastManager toastManager = new ToastManager();
    private final TextureManager textureManager = new TextureManager();
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    private @Nullable IntegratedServer singleplayerServer;
    private final GameProfile gameProfile;
    private final User user;
    private final boolean demo;
    private final boolean allowsMultiplayer;
    private final boolean nameBanned;
    private final @Nullable BanDetails multiplayerBan;
    private @Nullable ServerData currentServer;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Thread clientThread = Thread.currentThread();
    private boolean runningTask;
    private volatile boolean running = true;
    private @Nullable GuiGraphicsExtractor lastFrame;
    private int heldModifiers;
    private @Nullable CrashReport delayedCrash;
    private int maxMipLevel = 4;
    private boolean textureReloadPending;
    private final LanguageManager languageManager;
    private final java.nio.file.Path resourcePackDirectory;
    private final PackRepository resourcePackRepository;

    /**
     * Creates the client. Launch settings come from system properties: {@code glazedmenu.playerName} (default
     * "Player"), {@code glazedmenu.demo} and {@code glazedmenu.disableMultiplayer} (the game's --demo and
     * --disableMultiplayer); the account's state from {@code glazedmenu.nameBanned} (true/false) and
     * {@code glazedmenu.multiplayerBan} ("permanent", or the ISO instant a temporary ban ends).
     */
    public Minecraft(File gameDirectory) {
        // The game's constructor sets the instance without this check; in this stub, creating a
        // second client throws.
        if (instance != null) throw new IllegalStateException("Minecraft is already running");
        instance = this;
        this.gameDirectory = gameDirectory;
        String name = System.getProperty("glazedmenu.playerName", "Player");
        this.gameProfile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        this.user = new User(name);
        this.demo = Boolean.getBoolean("glazedmenu.demo");
        this.allowsMultiplayer = !Boolean.getBoolean("glazedmenu.disableMultiplayer");
        this.nameBanned = Boolean.getBoolean("glazedmenu.nameBanned");
        String ban = System.getProperty("glazedmenu.multiplayerBan");
        this.multiplayerBan = ban == null ? null : new BanDetails(UUID.nameUUIDFromBytes(ban.getBytes(StandardCharsets.UTF_8)),
                ban.equals("permanent") ? null : Instant.parse(ban), null, null);
        this.options = new Options(this, gameDirectory);
        // Resource packs from resourcepacks/ over the built-in one, as options.txt selects them; then the language
        this.resourcePackDirectory = gameDirectory.toPath().resolve("resourcepacks");
        this.resourcePackRepository = new PackRepository(new ClientPackSource(),
                new FolderRepositorySource(this.resourcePackDirectory, PackSource.DEFAULT));
        this.resourcePackRepository.reload();
        this.resourcePackRepository.setSelected(this.options.resourcePacks);
        this.languageManager = new LanguageManager(this.options.languageCode);
        this.languageManager.onResourceManagerReload();
        this.font = new Font();
        this.mouseHandler = new MouseHandler();
        this.keyboardHandler = new KeyboardHandler(this);
        this.gui = new Gui(this);
        this.chatListener = new ChatListener(this);
        this.playerSocialManager = new PlayerSocialManager();
    }

    public static Minecraft getInstance() {
        // Throws before the client exists, where the game's getInstance returns null;
        // instanceOrNull behaves like the game's.
        if (instance == null) throw new IllegalStateException("Minecraft has not been created");
        return instance;
    }

    /** The instance, or null before the client is created. */
    public static @Nullable Minecraft instanceOrNull() {
        return instance;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public java.nio.file.Path getResourcePackDirectory() {
        return resourcePackDirectory;
    }

    /** Reloads the resources of the selected packs: here, the chosen language's translations. */
    public java.util.concurrent.CompletableFuture<Void> reloadResourcePacks() {
        // The game rebuilds all resources asynchronously and completes the future later; this stub
        // reloads only the language and returns a future that is already complete.
        org.slf4j.LoggerFactory.getLogger(Minecraft.class).info("Reloading ResourceManager: {}",
                String.join(", ", resourcePackRepository.getSelectedIds()));
        languageManager.onResourceManagerReload();
        return java.util.concurrent.CompletableFuture.completedFuture(null);
    }

    public Window getWindow() {
        return window;
    }

    public int guiWidth() {
        return window.getGuiScaledWidth();
    }

    public int guiHeight() {
        return window.getGuiScaledHeight();
    }

    /** Opens {@code screen} and draws it at once (the game does this before blocking work). */
    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
        extractFrame();
    }

    /** The local player's game mode while in a world; set when a world is joined. */
    public net.minecraft.client.multiplayer.@Nullable MultiPlayerGameMode gameMode;
    private final net.minecraft.client.multiplayer.chat.report.ReportingContext reportingContext = new net.minecraft.client.multiplayer.chat.report.ReportingContext();

    public net.minecraft.client.multiplayer.chat.report.ReportingContext getReportingContext() {
        return reportingContext;
    }

    /** The worlds in {@code <gameDir>/saves/}, their backups in {@code <gameDir>/backups/}. */
    public net.minecraft.world.level.storage.LevelStorageSource getLevelSource() {
        // This creates a new storage source on each call, where the game keeps one for the
        // client's whole life.
        return net.minecraft.world.level.storage.LevelStorageSource.createDefault(gameDirectory.toPath().resolve("saves"));
    }

    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();

    public net.minecraft.client.sounds.SoundManager getSoundManager() {
        return soundManager;
    }

    public net.minecraft.client.gui.screens.worldselection.WorldOpenFlows createWorldOpenFlows() {
        return new net.minecraft.client.gui.screens.worldselection.WorldOpenFlows(this, getLevelSource());
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public User getUser() {
        return user;
    }

    public boolean isDemo() {
        return demo;
    }

    public boolean allowsMultiplayer() {
        return allowsMultiplayer && !nameBanned && multiplayerBan == null;
    }

    public boolean isNameBanned() {
        return nameBanned;
    }

    public @Nullable BanDetails multiplayerBan() {
        return multiplayerBan;
    }

    /** The multiplayer server this client is connected to; null in single player or outside a world. */
    public @Nullable ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(@Nullable ServerData server) {
        this.currentServer = server;
    }

    public ChatListener getChatListener() {
        return chatListener;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public PlayerSocialManager getPlayerSocialManager() {
        return playerSocialManager;
    }

    /** The modifier keys (GLFW_MOD_* bits) the console holds down during its current input. */
    public void setHeldModifiers(int modifiers) {
        this.heldModifiers = modifiers;
    }

    public boolean hasShiftDown() {
        // This reads the bits last passed to setHeldModifiers; the game asks the window whether
        // either Shift key is down.
        return (heldModifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    public @Nullable ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public @Nullable IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    /** Sets (or with nulls clears) the world this client plays in. */
    public void setLevel(@Nullable ClientLevel level, @Nullable LocalPlayer player, @Nullable IntegratedServer server) {
        this.level = level;
        this.player = player;
        this.singleplayerServer = server;
        if (level == null) this.currentServer = null;
    }

    /** Leaves the world; {@code reason} is what the game shows while it quits. */
    public void disconnectFromWorld(Component reason) {
        boolean local = isLocalServer();
        if (local) setScreenAndShow(new net.minecraft.client.gui.screens.GenericMessageScreen(Component.translatable("menu.savingLevel")));
        Session.disconnect();
        gameMode = null;
        // As the game does: back to the title screen from a local world, to the server list from a server
        net.minecraft.client.gui.screens.TitleScreen title = new net.minecraft.client.gui.screens.TitleScreen();
        gui.setScreen(local ? title : new net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen(title));
    }

    /**
     * As the game's: runs {@code task} at once on the client thread while no task is running; otherwise queues it for
     * the client thread, to run at the start of the next tick, in order.
     */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread && !runningTask) {
            task.run();
            return;
        }
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    private void runAllTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) return;
            runningTask = true;
            try {
                task.run();
            } finally {
                runningTask = false;
            }
        }
    }

    /** Crashes the game at the start of the next tick (from code that cannot crash it where it runs). */
    public void delayCrash(CrashReport report) {
        if (delayedCrash == null) delayedCrash = report;
    }

    /**
     * One game tick: the integrated server's tick, the client's queued tasks, START_CLIENT_TICK, then the screen.
     * A delayed crash instead prints its report, stops the game and throws.
     */
    public void tick() {
        CrashReport crash = delayedCrash;
        if (crash != null) {
            System.err.println(crash);
            stop();
            throw new IllegalStateException("The game crashed: " + crash.getTitle(), crash.getException());
        }
        IntegratedServer server = singleplayerServer;
        if (server != null) server.tickServer();
        standin.net.LocalServers.tick();
        runAllTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        gui.tick();
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
    }

    /** One frame: in a world the HUD, then any screen over it; then the toasts. */
    public GuiGraphicsExtractor extractFrame() {
        int mouseX = (int) mouseHandler.xpos();
        int mouseY = (int) mouseHandler.ypos();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(new GuiRenderState(), guiWidth(), guiHeight(), mouseX, mouseY);
        if (level != null) gameRenderer.renderLevel(DeltaTracker.ONE);
        // In a world the HUD is drawn first, under any screen, as the game does
        if (level != null) gui.hud.extractRenderState(graphics, DeltaTracker.ONE);
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, 1.0F);
            graphics.nextStratum();
            screen.extractRenderState(graphics, mouseX, mouseY, 1.0F);
        }
        toastManager.extractRenderState(graphics, font);
        lastFrame = graphics;
        return graphics;
    }

    /** What the last frame drew, or null before the first frame. */
    public @Nullable GuiGraphicsExtractor lastFrame() {
        return lastFrame;
    }

    /** Sets the mipmap level count the texture atlases are built with; no textures are drawn here, so nothing is rebuilt. */
    public void updateMaxMipLevel(int levels) {
        this.maxMipLevel = levels;
    }

    /** Asks for the textures to be reloaded before the next frame; with no renderer there is nothing to reload. */
    public void delayTextureReload() {
        this.textureReloadPending = true;
    }

    public boolean isRunning() {
        return running;
    }

    /** Quits the game: leaves any world, closes the screen, stops the main loop. */
    public void stop() {
        if (!running) return;
        // The game's stop only clears the running flag; this one also ends the session at once.
        if (level != null || singleplayerServer != null) Session.disconnect();
        running = false;
    }
}
