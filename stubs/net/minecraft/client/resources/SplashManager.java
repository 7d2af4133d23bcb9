// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** The splash lines from {@code assets/minecraft/texts/splashes.txt} on the class path, and the dated ones. */
public class SplashManager {
    private static final String SPLASHES = "assets/minecraft/texts/splashes.txt";

    private final Random random = new Random();
    private final List<String> splashes = new ArrayList<>();

    public SplashManager() {
        try (InputStream in = SplashManager.class.getClassLoader().getResourceAsStream(SPLASHES)) {
            if (in == null) return;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                reader.lines().map(String::trim).filter(line -> !line.isEmpty()).forEach(splashes::add);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + SPLASHES, e);
        }
    }

    /** A splash for today: the dated one, else a random line; null when there are no lines. */
    public @Nullable SplashRenderer getSplash() {
        LocalDate today = LocalDate.now();
        if (today.getMonth() == Month.DECEMBER && today.getDayOfMonth() == 24) return new SplashRenderer(Component.literal("Merry X-mas!"));
        if (today.getMonth() == Month.JANUARY && today.getDayOfMonth() == 1) return new SplashRenderer(Component.literal("Happy new year!"));
        if (today.getMonth() == Month.OCTOBER && today.getDayOfMonth() == 31) return new SplashRenderer(Component.literal("OOoooOOOoooo! Spooky!"));
        if (splashes.isEmpty()) return null;
        return new SplashRenderer(Component.literal(splashes.get(random.nextInt(splashes.size()))));
    }
}
