/*
 * Runs two ordered tests against one world, "goals", with eleven advancements, whose progress
 * arrives from the server after grant and kill commands. The first covers tab counts, the list,
 * the map, a detail view with its steps, a search across tabs, and the total on the screen
 * underneath. The second filters the Adventure tab and depends on the grants made by the first.
 * The helpers read the show output and pick texts by position or by name.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Pattern;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The order matters: the second test expects the progress the first one granted.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GlazedAdvancementsScreenTest {
    @BeforeAll
    static void world() {
        // A taller window (a 427x350 GUI), so the details have room for the steps.
        TestGame.boot("glazedmenu.autotest=true", "glazedmenu.height=700");
        GlazedSettings.setTransitions(false);
        TestGame.run("play goals", "tick 200", "key escape");
    }

    @Test
    @Order(1)
    void tabsListMapSearchDetailsAndProgressFromTheServer() {
        // The screen left after escape shows the total count.
        assertTrue(texts().contains("0 / 11"), texts()::toString);
        TestGame.run("click Advancements", "tick");
        assertInstanceOf(GlazedAdvancementsScreen.class, TestGame.screen());
        List<String> texts = texts();
        // The tab counts add up to the total: 5 + 4 + 2 = 11.
        assertTrue(texts.containsAll(List.of("Minecraft 0/5", "Adventure 0/4", "Husbandry 0/2", "0 of 11 done · 0%")), texts::toString);
        assertTrue(texts.containsAll(List.of("Stone Age", "Getting an Upgrade", "Diamonds!")), texts::toString);

        // The map frames the story's chain; its middle is the third step.
        TestGame.run("click Map", "click 132 205");
        assertTrue(texts().containsAll(List.of("Getting an", "Upgrade", "Comes after", "Stone Age")), texts()::toString);
        TestGame.run("click List");

        TestGame.run("grant story/root crafting_table", "kill zombie", "tick");
        texts = texts();
        // Three done out of eleven: 3 / 11 = 27.27 %, shown as 27%.
        assertTrue(texts.containsAll(List.of("Minecraft 1/5", "Adventure 2/4", "3 of 11 done · 27%")), texts::toString);

        ShownText.click("Adventure 2/4");
        ShownText.click("Monsters Hunted");
        texts = texts();
        // The heading, the count, then the steps with the done Zombie first.
        assertEquals(List.of("Steps", "1/4", "Zombie", "Skeleton", "Creeper", "Spider"), steps(texts), texts::toString);
        TestGame.run("grant adventure/kill_all_mobs minecraft:spider", "tick");
        // A granted step moves up beside the other done step.
        assertEquals(List.of("Steps", "2/4", "Zombie", "Spider", "Skeleton", "Creeper"), steps(texts()));

        // A search looks through every tab, under each tab's heading.
        ShownText.click("Husbandry 0/2");
        TestGame.run("click 330 31", "type ne");
        // The filter drops every other listed text, so only the order of these names is compared.
        assertEquals(List.of("Minecraft", "Minecraft", "Stone Age", "Adventure", "Monsters Hunted"),
                listed().stream().filter(List.of("Minecraft", "Stone Age", "Adventure", "Monsters Hunted")::contains).toList());

        TestGame.run("click Done");
        // The total shown underneath has caught up with the grants.
        assertTrue(texts().contains("3 / 11"), texts()::toString);
    }

    @Test
    @Order(2)
    void filtersKeepTheOnesUnderWayOrTheOnesDone() {
        TestGame.run("click Advancements", "tick");
        ShownText.click("Adventure 2/4");
        TestGame.run("click All");
        // Each assertion reads which of the four titles are listed under the filter just chosen.
        assertEquals(List.of("Monsters Hunted"), titles());
        TestGame.run("click In Progress");
        assertEquals(List.of("Adventure", "Monster Hunter"), titles());
        TestGame.run("grant adventure/shoot_arrow shot_arrow", "tick");
        // The newly granted arrow step puts Take Aim under In Progress.
        assertEquals(List.of("Adventure", "Monster Hunter", "Take Aim"), titles());
        TestGame.run("click Done");
        assertEquals(List.of("Adventure", "Monster Hunter", "Monsters Hunted", "Take Aim"), titles());
    }

    private static List<String> texts() {
        // Takes the quoted part of every "text x y" line of the show output, negative coordinates
        // included.
        return Pattern.compile("(?m)^text -?\\d+ -?\\d+ \"(.*)\"$").matcher(TestGame.run("show")).results().map(m -> m.group(1)).toList();
    }

    /** The texts of the list, left of the details, below the tabs. */
    private static List<String> listed() {
        // Keeps texts with x under 200 and y between 100 and 300; this pattern has no minus sign,
        // so lines with negative coordinates are skipped.
        return Pattern.compile("(?m)^text (\\d+) (\\d+) \"(.*)\"$").matcher(TestGame.run("show")).results()
                .filter(m -> Integer.parseInt(m.group(1)) < 200 && Integer.parseInt(m.group(2)) > 100 && Integer.parseInt(m.group(2)) < 300)
                .map(m -> m.group(3)).toList();
    }

    /** The advancement titles in the list: a row's title is followed by its description. */
    private static List<String> titles() {
        List<String> listed = listed();
        // Keeps only the four titles of interest, in the order shown.
        return listed.stream().filter(text -> List.of("Adventure", "Monster Hunter", "Monsters Hunted", "Take Aim").contains(text)).toList();
    }

    private static List<String> steps(List<String> texts) {
        int at = texts.indexOf("Steps");
        // The "Steps" heading plus up to five texts after it, or an empty list when there is no
        // heading.
        return at < 0 ? List.of() : texts.subList(at, Math.min(texts.size(), at + 6));
    }
}
