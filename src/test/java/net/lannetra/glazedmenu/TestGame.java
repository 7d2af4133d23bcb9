package net.lannetra.glazedmenu;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

/**
 * The stand-in game as the tests drive it: booted once per test JVM (Surefire forks one per
 * test class) in a fresh game directory, through the console's own code; a restart is a
 * second JVM started like the README's start command.
 */
public final class TestGame {
    private static Path dir;

    private TestGame() {
    }

    /** Boots the game in a new game directory; {@code properties} are {@code key=value} system properties. */
    public static Minecraft boot(String... properties) {
        try {
            // A new directory on every boot, so no test sees files left by another.
            dir = Files.createTempDirectory("glazedmenu-game");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Set before Main.boot so the game starts in this directory; restart() passes it on
        // through the glazedmenu. prefix.
        System.setProperty("glazedmenu.gameDir", dir.toString());
        for (String property : properties) {
            // Each property needs an '='; the limit of 2 keeps any further '=' in the value.
            String[] pair = property.split("=", 2);
            System.setProperty(pair[0], pair[1]);
        }
        return Main.boot();
    }

    public static Path dir() {
        return dir;
    }

    /** Runs console lines; fails on a console error. Returns what the last one printed. */
    public static String run(String... lines) {
        // With no lines, the result is the empty string.
        String out = "";
        for (String line : lines) {
            out = Main.run(line);
            assertFalse(out.startsWith("error:"), line + " -> " + out);
        }
        return out;
    }

    public static Screen screen() {
        return Minecraft.getInstance().gui.screen();
    }

    /** Starts the game again in a second JVM on the same game directory and properties, runs {@code lines}, and returns its output. */
    public static String restart(String... lines) {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        // The second JVM gets the same -javaagent arguments as this one.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(argument -> argument.startsWith("-javaagent:")).forEach(command::add);
        // The game's own properties (game directory, autotest, update service...) carry over.
        System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith("glazedmenu."))
                .forEach(name -> command.add("-D" + name + "=" + System.getProperty(name)));
        // Same class path and the same main class as the booted game.
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), Main.class.getName()));
        try {
            // Errors go into the same stream, so the one read below gets them and there is no
            // second pipe left unread.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // The trailing quit, then closing stdin, lets the second game end after the last line.
            process.getOutputStream().write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().close();
            // Read to the end before waiting, since the output ends only when the process exits;
            // waiting first could stall on a full pipe.
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor(60, TimeUnit.SECONDS);
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
