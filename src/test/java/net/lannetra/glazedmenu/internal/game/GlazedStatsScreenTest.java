/*
 * Builds one life's statistics: 200 ticks, six kills with an iron sword, a death and a respawn. It
 * then opens the statistics screen from the pause menu. It checks the stats request sent to the
 * server, the play time, searching the General rows, and the Items and Mobs tabs with their column
 * sorting. The tests run in a fixed order and share the screen the setup leaves open. rows reads
 * the text lines whose y is from 120 up to 199, and names keeps only the single capitalised words
 * among them.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Pattern;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GlazedStatsScreenTest {
    @BeforeAll
    static void world() throws InterruptedException {
        TestGame.boot("glazedmenu.autotest=true");
        GlazedSettings.setTransitions(false);
        TestGame.run("play stats", "tick 200", "hold iron_sword", "kill zombie", "kill zombie", "kill skeleton",
                "kill creeper", "kill creeper", "kill creeper", "tick 40", "die Player", "tick");
        // The sleep outlasts the death screen's respawn lock, so the Respawn click below takes
        // effect.
        Thread.sleep(1_050);
        // Then 200 ticks, for the chat lines to fade off the HUD under the screen.
        TestGame.run("tick 20", "click Respawn", "tick 200", "key escape", "click Statistics", "tick");
    }

    @Test
    @Order(1)
    void statisticsComeFromTheServerUnderGeneralItemsAndMobs() {
        assertInstanceOf(GlazedStatsScreen.class, TestGame.screen());
        assertTrue(Minecraft.getInstance().getConnection().sentPackets().stream().anyMatch(packet ->
                packet instanceof ServerboundClientCommandPacket command
                        && command.action() == ServerboundClientCommandPacket.Action.REQUEST_STATS));
        // 461 ticks of play (200 + 40 + 1 + 20 + 200) when the server answered.
        String shown = TestGame.run("show");
        // 461 ticks at 20 a second give 23.05 s.
        assertTrue(shown.contains("\"23.05 s played\""), shown);

        // The click at 330, 31 comes before the typed text, which then filters the General rows.
        TestGame.run("click 330 31", "type kill");
        // General rows come as label then value, two texts per row.
        assertEquals(List.of("Mob Kills", "6", "Player Kills", "0"), rows());
        TestGame.run("key ctrl+a", "key backspace", "type deaths");
        assertEquals(List.of("Number of Deaths", "1"), rows());
        TestGame.run("key ctrl+a", "key backspace");

        ShownText.click("Items");
        // An item row is its name followed by six columns, with "–" where a column has no count.
        assertEquals(List.of("Iron Sword", "–", "6", "–", "–", "–"), rows());

        ShownText.click("Mobs");
        // Most killed first; then the name column sorts A to Z, and once more Z to A.
        assertEquals(List.of("Creeper", "3", "–", "Zombie", "2", "–", "Skeleton", "1", "–"), rows());
        ShownText.click("Mob");
        assertEquals(List.of("Creeper", "Skeleton", "Zombie"), names());
        ShownText.click("Mob");
        assertEquals(List.of("Zombie", "Skeleton", "Creeper"), names());
    }

    @Test
    @Order(2)
    void aCountColumnSortsMostFirstThenFewestAndTiesGoByName() {
        ShownText.click("Mobs");
        // A count column sorts most first on its first click and fewest first on the next.
        ShownText.click("Killed");
        assertEquals(List.of("Creeper", "Zombie", "Skeleton"), names());
        ShownText.click("Killed");
        assertEquals(List.of("Skeleton", "Zombie", "Creeper"), names());
        // Nobody killed the player: every count ties, and the names decide.
        ShownText.click("Killed By");
        assertEquals(List.of("Creeper", "Skeleton", "Zombie"), names());
    }

    /** The texts of the list's rows, top to bottom. */
    private static List<String> rows() {
        // (?m) anchors at each line; group 1 is the y used to keep list rows and group 2 the text.
        return Pattern.compile("(?m)^text -?\\d+ (\\d+) \"(.*)\"$").matcher(TestGame.run("show")).results()
                .filter(m -> Integer.parseInt(m.group(1)) >= 120 && Integer.parseInt(m.group(1)) < 200)
                .map(m -> m.group(2)).toList();
    }

    private static List<String> names() {
        // Mob names pass the single capitalised word pattern, while counts, "–" and two-word texts
        // drop out.
        return rows().stream().filter(text -> text.matches("[A-Z][a-z]+")).toList();
    }
}
