// Stand-in for Minecraft's client main class: the game in a text console instead of a window.
package net.minecraft.client.main;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

import standin.game.RemoteClient;
import standin.game.Session;
import standin.loader.ClientCommands;
import standin.loader.Loader;

/**
 * Starts the game with a text console for a window. The window is 854x480 at GUI scale 2, so every
 * screen is laid out in a 427x240 GUI ({@link Minecraft#guiWidth()}, {@link Minecraft#guiHeight()});
 * all positions the console reads or prints are GUI pixels.
 *
 * <p>Game directory: {@code --gameDir DIR}, else the system property {@code glazedmenu.gameDir}, else {@code run/}.
 * Also {@code --username NAME}, {@code --demo}, {@code --disableMultiplayer} (see {@link Minecraft#Minecraft(java.io.File)}),
 * {@code --width W --height H} (the window, default 854x480; the GUI scale is the game's automatic one).
 * One command a line on standard input; after each one the game draws a frame. Tests call
 * {@link #boot()} and {@link #run(String)} in-process: the same code.
 *
 * <pre>
 * show                    the screen's class, each text of the frame ("text X Y "string""), each visible widget
 *                         ("widget CLASS "message" X Y W H active|inactive")
 * click X Y | click TEXT  a left click (press and release) at a point, or on the centre of the widget with that message
 * shift|ctrl|alt COMMAND  COMMAND (click, scroll, key, type) with that modifier key held, e.g. "shift click 10 20"
 * scroll X Y AMOUNT       the wheel, AMOUNT notches (positive = up)
 * type TEXT               each character typed
 * key NAME                a key press: escape, enter, tab, backspace, up, down, f5, a, ...; modifiers as ctrl+a, shift+tab;
 *                         with no screen open in a world, escape pauses and t, /, p, o, l open chat, commands,
 *                         social interactions, friends, advancements (their key bindings)
 * drop FILE...            files dropped on the window (paths separated by spaces), handed to the screen's onFilesDrop
 * tick [N]                N game ticks (default 1)
 * sleep MS                waits MS milliseconds (at most 10000) for what runs in the background, e.g. an update check
 * /COMMAND                a client command through the registered dispatcher
 * play FOLDER             opens the world saves/FOLDER on an integrated server and closes the screen
 * join NAME [vanilla]     another player joins (a modded client unless "vanilla")
 * leave NAME              that player leaves
 * say NAME MESSAGE        that player (or you, by your name) chats
 * typing NAME on|off      that player's client sends the glazedmenu:typing payload (one boolean on the wire)
 * die NAME [MESSAGE]      that player (or you) dies, with MESSAGE as the death message (default "NAME died");
 *                         another player respawns at once, you through the death screen
 * hold ITEM [COUNT]       puts COUNT (default 1) of ITEM (an id such as diamond or minecraft:stone) in your main hand
 * xp POINTS               you pick up POINTS of experience: your score and level grow as the game counts them
 * tp X Y Z                you move to X Y Z
 * kill MOB                you kill a MOB (an entity id such as zombie): the kill counts in your statistics and
 *                         advancements, and the item in your main hand counts as used
 * grant ADVANCEMENT CRITERION  your ADVANCEMENT (an id such as story/mine_stone) gets CRITERION done
 * friend NAME            NAME asks you to be friends on the friends service, or accepts the request you sent them
 * serve PORT [MOTD]      starts a simulated server, with that motd (default "A Minecraft Server"), that the stand-in
 *                         client reaches at localhost:PORT (no socket is opened: standin.net.LocalServers); it keeps
 *                         running at the title screen, so pings and joins reach it
 * kick [REASON]           the server you play on drops you with REASON (default "Kicked by an operator")
 * clipboard               prints the clipboard
 * quit
 * </pre>
 */
public final class Main {
    private static final Identifier TYPING_CHANNEL = Identifier.fromNamespaceAndPath("glazedmenu", "typing");
    private static final Map<String, Integer> GLFW_KEYS = glfwKeys();

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // Unlike the game, whose option parser ignores unknown options, any argument not listed
        // here stops the start with an exception. Each value is passed on only as a system
        // property.
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> System.setProperty("glazedmenu.gameDir", args[++i]);
                case "--username" -> System.setProperty("glazedmenu.playerName", args[++i]);
                case "--width" -> System.setProperty("glazedmenu.width", args[++i]);
                case "--height" -> System.setProperty("glazedmenu.height", args[++i]);
                case "--demo" -> System.setProperty("glazedmenu.demo", "true");
                case "--disableMultiplayer" -> System.setProperty("glazedmenu.disableMultiplayer", "true");
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        Minecraft minecraft = boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (minecraft.isRunning() && (line = in.readLine()) != null) {
            run(line, System.out);
            System.out.flush();
        }
        minecraft.stop();
    }

    /** Starts the game once: the client, the loader (mods' entrypoints), then the title screen. Later calls return it. */
    public static synchronized Minecraft boot() {
        Minecraft running = Minecraft.instanceOrNull();
        if (running != null) return running;
        Path gameDir = Path.of(System.getProperty("glazedmenu.gameDir", "run")).toAbsolutePath().normalize();
        try {
            Files.createDirectories(gameDir);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the game directory " + gameDir, e);
        }
        Minecraft minecraft = new Minecraft(gameDir.toFile());
        Loader.start();
        minecraft.gui.setScreen(new TitleScreen());
        minecraft.extractFrame();
        return minecraft;
    }

    /** Runs one console line and returns what it printed. */
    public static String run(String line) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        run(line, out);
        out.flush();
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Runs one console line, printing to {@code out}; returns false once the game stopped. */
    public static boolean run(String line, PrintStream out) {
        Minecraft minecraft = boot();
        String trimmed = line.strip();
        if (!minecraft.isRunning()) {
            out.println("error: the game has stopped");
            return false;
        }
        if (!trimmed.isEmpty()) {
            try {
                command(minecraft, trimmed, out);
            } catch (ConsoleError e) {
                out.println("error: " + e.getMessage());
            } catch (RuntimeException | LinkageError e) {
                out.println("error: " + e);
                e.printStackTrace();
            }
        }
        // The game draws frames continuously, but here one frame is drawn only after each console
        // line.
        if (minecraft.isRunning()) minecraft.extractFrame();
        return minecraft.isRunning();
    }

    private static void command(Minecraft minecraft, String line, PrintStream out) {
        int held = 0;
        while (true) {
            int mod = line.startsWith("shift ") ? GLFW.GLFW_MOD_SHIFT
                    : line.startsWith("ctrl ") ? GLFW.GLFW_MOD_CONTROL
                    : line.startsWith("alt ") ? GLFW.GLFW_MOD_ALT : 0;
            if (mod == 0) break;
            held |= mod;
            line = line.substring(line.indexOf(' ') + 1).strip();
        }
        minecraft.setHeldModifiers(held);
        try {
            command(minecraft, line, held, out);
        } finally {
            minecraft.setHeldModifiers(0);
        }
    }

    private static void command(Minecraft minecraft, String line, int held, PrintStream out) {
        if (line.startsWith("/")) {
            clientCommand(line.substring(1), out);
            return;
        }
        int space = line.indexOf(' ');
        String name = (space < 0 ? line : line.substring(0, space)).toLowerCase(Locale.ROOT);
        String rest = space < 0 ? "" : line.substring(space + 1).strip();
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (name) {
            case "show" -> show(minecraft, out);
            case "click" -> click(minecraft, rest, args, held, out);
            case "scroll" -> {
                need(args.length == 3, "scroll X Y AMOUNT");
                double x = number(args[0]);
                double y = number(args[1]);
                minecraft.mouseHandler.setPosition(x, y);
                Screen screen = screen(minecraft);
                screen.mouseMoved(x, y);
                screen.mouseScrolled(x, y, 0.0, number(args[2]));
            }
            case "type" -> {
                Screen screen = screen(minecraft);
                rest.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, held)));
            }
            case "key" -> {
                need(args.length == 1, "key NAME");
                KeyEvent event = key(args[0], held);
                minecraft.setHeldModifiers(event.modifiers());
                minecraft.keyboardHandler.keyPress(event);
            }
            case "drop" -> {
                need(args.length >= 1, "drop FILE...");
                List<Path> paths = new ArrayList<>();
                for (String arg : args) paths.add(Path.of(arg).toAbsolutePath());
                screen(minecraft).onFilesDrop(paths);
            }
            case "tick" -> {
                int ticks = args.length == 0 ? 1 : (int) number(args[0]);
                for (int i = 0; i < ticks && minecraft.isRunning(); i++) minecraft.tick();
            }
            case "sleep" -> {
                need(args.length == 1, "sleep MS");
                try {
                    Thread.sleep(Math.clamp((long) number(args[0]), 0, 10_000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "play" -> {
                need(args.length == 1, "play FOLDER");
                Session.startIntegrated(args[0]);
                minecraft.gui.setScreen(null);
            }
            case "join" -> {
                need(args.length == 1 || (args.length == 2 && args[1].equals("vanilla")), "join NAME [vanilla]");
                requireWorld(minecraft);
                if (minecraft.getSingleplayerServer().getPlayerList().getPlayerByName(args[0]) != null) {
                    throw new ConsoleError(args[0] + " is already on the server");
                }
                Session.join(args[0], args.length == 1);
            }
            case "leave" -> {
                need(args.length == 1, "leave NAME");
                remote(args[0]);
                Session.leave(args[0]);
            }
            case "say" -> {
                need(args.length >= 2, "say NAME MESSAGE");
                String message = rest.substring(args[0].length()).strip();
                if (args[0].equals(minecraft.getGameProfile().name())) {
                    requireWorld(minecraft);
                    minecraft.getConnection().sendChat(message);
                } else {
                    remote(args[0]).chat(message);
                }
            }
            case "typing" -> {
                need(args.length == 2 && (args[1].equals("on") || args[1].equals("off")), "typing NAME on|off");
                RemoteClient client = remote(args[0]);
                ByteBuf bytes = Unpooled.buffer();
                bytes.writeBoolean(args[1].equals("on"));
                client.sendPayload(TYPING_CHANNEL, bytes);
            }
            case "die" -> {
                need(args.length >= 1, "die NAME [MESSAGE]");
                requireWorld(minecraft);
                if (minecraft.getSingleplayerServer().getPlayerList().getPlayerByName(args[0]) == null) {
                    throw new ConsoleError("no player called " + args[0]);
                }
                String message = rest.substring(args[0].length()).strip();
                Session.kill(args[0], message.isEmpty() ? null : Component.literal(message));
            }
            case "hold" -> {
                need(args.length == 1 || args.length == 2, "hold ITEM [COUNT]");
                int count = args.length == 2 ? (int) number(args[1]) : 1;
                requireWorld(minecraft);
                Identifier id;
                try {
                    id = Identifier.parse(args[0]);
                } catch (IllegalArgumentException e) {
                    throw new ConsoleError(e.getMessage());
                }
                Session.holdLocal(new ItemStack(new Item(id), count));
            }
            case "xp" -> {
                need(args.length == 1, "xp POINTS");
                int points = (int) number(args[0]);
                need(points >= 0, "xp POINTS, POINTS 0 or more");
                self(minecraft).giveExperiencePoints(points);
                minecraft.player.giveExperiencePoints(points);
            }
            case "tp" -> {
                need(args.length == 3, "tp X Y Z");
                double x = number(args[0]);
                double y = number(args[1]);
                double z = number(args[2]);
                self(minecraft).setPos(x, y, z);
                minecraft.player.setPos(x, y, z);
            }
            case "kill" -> {
                need(args.length == 1, "kill MOB");
                net.minecraft.server.level.ServerPlayer self = self(minecraft);
                net.minecraft.world.entity.EntityType<?> type = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getValue(id(args[0]));
                if (type == null || type == net.minecraft.world.entity.EntityType.PLAYER) throw new ConsoleError("no mob called " + args[0]);
                self.awardKillScore(type);
                Item weapon = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(self.getMainHandItem().getItem().id());
                if (!self.getMainHandItem().isEmpty() && weapon != null) self.awardStat(net.minecraft.stats.Stats.ITEM_USED.get(weapon));
            }
            case "grant" -> {
                need(args.length == 2, "grant ADVANCEMENT CRITERION");
                net.minecraft.server.level.ServerPlayer self = self(minecraft);
                net.minecraft.advancements.AdvancementHolder holder = self.getServer().getAdvancements().get(id(args[0]));
                if (holder == null) throw new ConsoleError("no advancement " + args[0]);
                if (!holder.value().requirements().names().contains(args[1])) {
                    throw new ConsoleError(args[0] + " has no criterion " + args[1] + " (" + String.join(", ", holder.value().requirements().names()) + ")");
                }
                if (!self.getAdvancements().award(holder, args[1])) throw new ConsoleError(args[1] + " of " + args[0] + " is already done");
            }
            case "serve" -> {
                need(args.length >= 1, "serve PORT [MOTD]");
                int port = (int) number(args[0]);
                need(port > 0 && port < 65536, "serve PORT [MOTD], PORT 1-65535");
                String motd = rest.substring(args[0].length()).strip();
                try {
                    standin.net.LocalServers.serve(port, new net.minecraft.server.dedicated.DedicatedServer(
                            minecraft.gameDirectory.toPath().resolve("server-" + port), motd.isEmpty() ? "A Minecraft Server" : motd));
                } catch (IllegalStateException e) {
                    throw new ConsoleError(e.getMessage());
                }
            }
            case "kick" -> {
                net.minecraft.server.level.ServerPlayer self = standin.net.LocalServers.player(minecraft.getGameProfile().id());
                if (self == null || minecraft.getConnection() == null) throw new ConsoleError("you are on no server");
                self.disconnect(rest.isEmpty() ? Component.translatableWithFallback("multiplayer.disconnect.kicked", "Kicked by an operator")
                        : Component.literal(rest));
            }
            case "clipboard" -> out.println(minecraft.keyboardHandler.getClipboard());
            case "friend" -> {
                need(args.length == 1, "friend NAME");
                if (!minecraft.getPlayerSocialManager().friendsService().receiveRequest(args[0])) {
                    throw new ConsoleError(args[0] + " is already your friend or has already asked");
                }
            }
            case "quit" -> minecraft.stop();
            default -> throw new ConsoleError("unknown command " + name);
        }
    }

    private static void need(boolean ok, String usage) {
        if (!ok) throw new ConsoleError("usage: " + usage);
    }

    /** A console line that cannot run as written: reported as one error line, without a stack trace. */
    private static final class ConsoleError extends RuntimeException {
        ConsoleError(String message) {
            super(message, null, false, false);
        }
    }

    private static RemoteClient remote(String name) {
        try {
            return Session.remote(name);
        } catch (IllegalArgumentException e) {
            throw new ConsoleError(e.getMessage());
        }
    }

    private static void requireWorld(Minecraft minecraft) {
        if (minecraft.getSingleplayerServer() == null || minecraft.getConnection() == null) throw new ConsoleError("no world is open");
    }

    /** Your player on the integrated server. */
    private static net.minecraft.server.level.ServerPlayer self(Minecraft minecraft) {
        requireWorld(minecraft);
        net.minecraft.server.level.ServerPlayer self = minecraft.getSingleplayerServer().getPlayerList().getPlayer(minecraft.getGameProfile().id());
        if (self == null) throw new ConsoleError("you are not on the server");
        return self;
    }

    private static Identifier id(String text) {
        try {
            return Identifier.parse(text);
        } catch (IllegalArgumentException e) {
            throw new ConsoleError(e.getMessage());
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new ConsoleError("not a number: " + text);
        }
    }

    private static Screen screen(Minecraft minecraft) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) throw new ConsoleError("no screen is open");
        return screen;
    }

    private static void show(Minecraft minecraft, PrintStream out) {
        GuiGraphicsExtractor frame = minecraft.extractFrame();
        Screen screen = minecraft.gui.screen();
        out.println("screen " + (screen == null ? "none" : screen.getClass().getName()));
        for (GuiGraphicsExtractor.DrawnText text : frame.texts()) {
            out.println("text " + text.x() + " " + text.y() + " \"" + text.text() + "\"");
        }
        if (screen == null) return;
        for (AbstractWidget widget : widgets(screen)) {
            out.println("widget " + widget.getClass().getName() + " \"" + widget.getMessage().getString() + "\" "
                    + widget.getX() + " " + widget.getY() + " " + widget.getWidth() + " " + widget.getHeight() + " "
                    + (widget.active ? "active" : "inactive"));
        }
    }

    /** Every visible widget of the screen, depth first through containers. */
    private static List<AbstractWidget> widgets(Screen screen) {
        List<AbstractWidget> found = new ArrayList<>();
        collect(screen.children(), found);
        return found;
    }

    private static void collect(List<? extends GuiEventListener> children, List<AbstractWidget> found) {
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget) {
                if (widget.visible) found.add(widget);
            }
            if (child instanceof ContainerEventHandler container) collect(container.children(), found);
        }
    }

    private static void click(Minecraft minecraft, String rest, String[] args, int held, PrintStream out) {
        Screen screen = screen(minecraft);
        double x;
        double y;
        if (args.length == 2 && isNumber(args[0]) && isNumber(args[1])) {
            x = Double.parseDouble(args[0]);
            y = Double.parseDouble(args[1]);
        } else {
            need(!rest.isEmpty(), "click X Y | click TEXT");
            AbstractWidget target = null;
            for (AbstractWidget widget : widgets(screen)) {
                if (widget.getMessage().getString().equals(rest)) {
                    target = widget;
                    break;
                }
            }
            if (target == null) {
                out.println("error: no widget \"" + rest + "\"");
                return;
            }
            x = target.getX() + target.getWidth() / 2.0;
            y = target.getY() + target.getHeight() / 2.0;
        }
        minecraft.mouseHandler.setPosition(x, y);
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(0, held));
        // Unlike the game, where MouseHandler turns window pixels into GUI pixels before calling
        // the screen, the screen gets GUI pixels directly.
        screen.mouseMoved(x, y);
        screen.mouseClicked(event, false);
        Screen now = minecraft.gui.screen();
        if (now != null) now.mouseReleased(event);
    }

    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A key by its GLFW name (GLFW_KEY_<NAME>), with optional ctrl+, shift+, alt+ prefixes. */
    private static KeyEvent key(String spec, int held) {
        int modifiers = held;
        String[] parts = spec.toUpperCase(Locale.ROOT).split("\\+");
        for (int i = 0; i < parts.length - 1; i++) {
            modifiers |= switch (parts[i]) {
                case "SHIFT" -> GLFW.GLFW_MOD_SHIFT;
                case "CTRL", "CONTROL" -> GLFW.GLFW_MOD_CONTROL;
                case "ALT" -> GLFW.GLFW_MOD_ALT;
                default -> throw new ConsoleError("unknown modifier " + parts[i]);
            };
        }
        Integer key = GLFW_KEYS.get(parts[parts.length - 1]);
        if (key == null) throw new ConsoleError("unknown key " + spec);
        // The scancode is always 0, whereas GLFW passes the key's platform scancode.
        return new KeyEvent(key, 0, modifiers);
    }

    /** GLFW's GLFW_KEY_ constants by name, read from its class file: initializing GLFW would load its native library. */
    private static Map<String, Integer> glfwKeys() {
        Map<String, Integer> keys = new HashMap<>();
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                    if (name.startsWith("GLFW_KEY_") && value instanceof Integer key) keys.put(name.substring("GLFW_KEY_".length()), key);
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return keys;
    }

    /** Runs a client command; what it prints (feedback, errors) goes to {@code out}. */
    private static void clientCommand(String command, PrintStream out) {
        PrintStream console = System.out;
        if (out != console) System.setOut(out);
        try {
            ClientCommands.run(command);
        } finally {
            if (out != console) System.setOut(console);
        }
    }
}
