package net.lannetra.glazedmenu.internal.modlist;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lannetra.glazedmenu.TestGame;

/** Finds a text in what the console shows, for clicking a mod's row or a setting's switch. */
final class ModListConsole {
    private static final Pattern TEXT = Pattern.compile("text (\\d+) (\\d+) \"(.*)\"");

    private ModListConsole() {
    }

    /** Where the text was drawn ({x, y}), or {@code null}. */
    static int[] at(String shown, String text) {
        for (String line : shown.lines().toList()) {
            Matcher match = TEXT.matcher(line);
            if (match.matches() && match.group(3).equals(text)) {
                return new int[] {Integer.parseInt(match.group(1)), Integer.parseInt(match.group(2))};
            }
        }
        return null;
    }

    /** Clicks at {@code x} on the line where the text is drawn; {@code x < 0} clicks the text itself. */
    static void clickLine(String text, int x) {
        String shown = TestGame.run("show");
        int[] at = at(shown, text);
        if (at == null) fail("no \"" + text + "\" in\n" + shown);
        TestGame.run("click " + (x < 0 ? at[0] : x) + " " + at[1]);
    }

    static void click(String text) {
        clickLine(text, -1);
    }
}
