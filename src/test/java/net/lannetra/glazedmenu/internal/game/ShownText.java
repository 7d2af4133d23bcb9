package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lannetra.glazedmenu.TestGame;

/** The texts of the console's frame, and options.txt, for the screens' tests. */
public final class ShownText {
    private ShownText() {
    }

    /**
     * Matches lines like `text 12 -4 "Done"`: x, y, and everything up to the last quote as the
     * text.
     */
    private static final Pattern TEXT = Pattern.compile("text (-?\\d+) (-?\\d+) \"(.*)\"");

    /** Where {@code text} was drawn ({x, y}) in what the console showed, or {@code null}. */
    public static int[] at(String shown, String text) {
        for (String line : shown.lines().toList()) {
            Matcher match = TEXT.matcher(line);
            // Only a whole-text match counts, and the first matching line wins.
            if (match.matches() && match.group(3).equals(text)) {
                return new int[] {Integer.parseInt(match.group(1)), Integer.parseInt(match.group(2))};
            }
        }
        return null;
    }

    /** Clicks {@code dx, dy} off where {@code text} was drawn. */
    public static void click(String text, int dx, int dy) {
        String shown = TestGame.run("show");
        int[] at = at(shown, text);
        // fail throws, so a null position is never used.
        if (at == null) fail("no \"" + text + "\" in\n" + shown);
        TestGame.run("click " + (at[0] + dx) + " " + (at[1] + dy));
    }

    /** Ticks until the frame shows {@code text}: what is read or pinged in the background. */
    public static String until(String text) {
        String shown = "";
        // At most 200 ticks about 15 ms apart, roughly three seconds plus tick time, before giving
        // up.
        for (int i = 0; i < 200; i++) {
            shown = TestGame.run("tick", "show");
            if (shown.contains(text)) return shown;
            LockSupport.parkNanos(15_000_000L);
        }
        // fail always throws; its generic return type lets it stand as the returned String.
        return fail("never shown: " + text + "\n" + shown);
    }

    public static void click(String text) {
        // Two pixels right of and below where the text was drawn.
        click(text, 2, 2);
    }

    /** Whether the frame after {@code lines} shows every one of {@code texts}. */
    public static boolean shows(String lines, String... texts) {
        // strip drops the leading newline when lines is empty, so the run is just "show".
        String shown = TestGame.run((lines + "\nshow").strip().split("\n"));
        // The quotes make a text match only when drawn whole, not as part of a longer one.
        return Arrays.stream(texts).allMatch(text -> shown.contains("\"" + text + "\""));
    }

    public static String options() throws IOException {
        Path file = TestGame.dir().resolve("options.txt");
        // A missing file reads as empty, so callers' contains checks fail instead of throwing.
        return Files.exists(file) ? Files.readString(file) : "";
    }
}
