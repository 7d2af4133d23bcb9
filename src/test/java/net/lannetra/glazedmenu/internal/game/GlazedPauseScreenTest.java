/*
 * Checks the replacement pause screen in the booted game. In each of its three layouts it must
 * open on Escape and close back to the world, and the game's own pause screen must return when the
 * replace switch is off. Its entries must show live notes and open the right screens, its quick
 * sliders must write options.txt, and its play time must grow. The class boots once with
 * transitions off, and every test shares that game and its settings, so each sets the layout it
 * needs. shown names the current screen's simple class, or "none" when no screen is open. options
 * reads options.txt afresh on each call.
 */
package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.modlist.ModCatalog;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.CommonLinks;
import net.minecraft.util.Util;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GlazedPauseScreenTest {
    /**
     * Group 1 captures the session seconds and group 2 the total seconds.
     */
    private static final Pattern TIMES = Pattern.compile("\"Session (\\d+) s · Total (\\d+) s\"");

    @BeforeAll
    static void boot() {
        TestGame.boot("glazedmenu.autotest=true");
        GlazedSettings.setTransitions(false);
    }

    private static String shown() {
        return TestGame.screen() == null ? "none" : TestGame.screen().getClass().getSimpleName();
    }

    private static String options() throws IOException {
        return Files.readString(TestGame.dir().resolve("options.txt"));
    }

    @Test
    void replacedInEachLayoutThenBackAndSaveAndQuit() {
        TestGame.run("play paused");
        // Each layout is recognised by a text only it shows. Map.of gives no fixed order, so each
        // pass must work whichever layout ran before.
        Map<GlazedSettings.PauseLayout, String> marks = Map.of(GlazedSettings.PauseLayout.DOCK, "\"or press Esc\"",
                GlazedSettings.PauseLayout.CARDS, "\"Ideas and bugs\"", GlazedSettings.PauseLayout.SIDEBAR, "\"Position\"");
        marks.forEach((layout, mark) -> {
            GlazedSettings.setPauseLayout(layout);
            String out = TestGame.run("key escape", "show");
            assertTrue(out.contains("screen " + GlazedPauseScreen.class.getName()) && out.contains(mark), out);
            TestGame.run("click Back to Game");
            assertEquals("none", shown());
        });
        // With the switch off, Escape opens the game's own PauseScreen. The switch is turned back
        // on before Save and Quit, so the last step runs through the replacement again.
        GlazedSettings.screenSwitch("replacePause").set().accept(false);
        TestGame.run("key escape");
        assertEquals("PauseScreen", shown());
        TestGame.run("click Back to Game");
        GlazedSettings.screenSwitch("replacePause").set().accept(true);

        TestGame.run("key escape", "click Save and Quit to Title");
        assertEquals("GlazedTitleScreen", shown());
        assertNull(Minecraft.getInstance().level);
        // Save and Quit must leave the world's level.json in its folder under saves.
        assertTrue(Files.isRegularFile(TestGame.dir().resolve("saves/paused/level.json")));
    }

    @Test
    void entriesShowLiveNotesOpenTheirScreensAndFeedbackAsksFirst() {
        GlazedSettings.setPauseLayout(GlazedSettings.PauseLayout.DOCK);
        Minecraft minecraft = Minecraft.getInstance();
        TestGame.run("play notes", "key escape");
        // counts[0] holds the advancements done and counts[1] the total, and the note must read "0
        // / total" before anything is earned.
        int[] counts = GlazedAdvancementsScreen.counts(minecraft.player.connection.getAdvancements());
        // The mods note counts catalog entries that are neither libraries nor children of another
        // mod.
        long mods = ModCatalog.all().stream().filter(mod -> !mod.library() && !ModCatalog.isChild(mod)).count();
        String out = TestGame.run("show");
        assertTrue(out.contains("\"0 / " + counts[1] + "\"") && out.contains("\"0 kills\"")
                && out.contains("\"" + mods + " installed\""), out);
        // The Player Reporting entry is listed, but its line ends in "inactive".
        assertTrue(out.lines().anyMatch(line -> line.contains("\"Player Reporting\"") && line.endsWith("inactive")), out);

        // A mob killed while the menu is open: the note follows.
        TestGame.run("tick");
        ServerPlayer self = minecraft.getSingleplayerServer().getPlayerList().getPlayerByName("Player");
        // The kill is awarded on the server thread through execute. The following 20 ticks let the
        // earned advancement reach the client while the menu stays open.
        minecraft.getSingleplayerServer().execute(() -> self.awardKillScore(EntityType.ZOMBIE));
        out = TestGame.run("tick 20", "show");
        counts = GlazedAdvancementsScreen.counts(minecraft.player.connection.getAdvancements());
        assertTrue(counts[0] > 0 && out.contains("\"" + counts[0] + " / " + counts[1] + "\""), out);

        Map<String, String> opens = Map.of("Advancements", "GlazedAdvancementsScreen", "Statistics", "GlazedStatsScreen",
                "Options...", "GameOptionsScreen", "Mods", "GlazedModsScreen", "Open to LAN", "GlazedWorldOptionsScreen",
                "Friends", "GlazedFriendsScreen");
        // Each entry must open its screen, and Escape must return to the pause screen, not to the
        // world.
        opens.forEach((entry, screen) -> {
            TestGame.run("click " + entry);
            assertEquals(screen, shown(), entry);
            TestGame.run("key escape");
            assertEquals("GlazedPauseScreen", shown(), entry);
        });

        TestGame.run("click Feedback");
        assertEquals("DropdownScreen", shown());
        out = TestGame.run("click Give Feedback", "tick", "show");
        // The expected feedback link depends on whether the running game version is stable.
        String link = (SharedConstants.getCurrentVersion().stable() ? CommonLinks.RELEASE_FEEDBACK : CommonLinks.SNAPSHOT_FEEDBACK).toString();
        assertTrue(out.contains("screen net.minecraft.client.gui.screens.ConfirmLinkScreen") && out.contains(link), out);
        TestGame.run("click Open in Browser");
        // The platform records the links it opened, and the last one must be the feedback link.
        assertEquals(link, Util.getPlatform().opened().getLast());
        assertEquals("GlazedPauseScreen", shown());
        TestGame.run("click Back to Game");
    }

    @Test
    void quickSettingsAreWrittenAfterATickAndOnLeaving() throws IOException {
        GlazedSettings.setPauseLayout(GlazedSettings.PauseLayout.SIDEBAR);
        TestGame.run("play quick", "key escape");
        // The sidebar layout holds exactly two sliders, found by class name. The options check
        // shows the first sets master volume and the second field of view, where 0.75 gives fov
        // 90.
        List<AbstractWidget> sliders = TestGame.screen().children().stream()
                .filter(child -> child.getClass().getName().endsWith("SliderEditor$Slider"))
                .map(AbstractWidget.class::cast).toList();
        assertEquals(2, sliders.size());
        slide(sliders.get(0), 0.25);
        slide(sliders.get(1), 0.75);
        // Two ticks are enough for both values to reach options.txt while the menu is still open.
        // The later change is checked only after leaving.
        TestGame.run("tick 2");
        assertTrue(options().contains("soundCategory_master:0.25") && options().contains("fov:90"), options());

        slide(sliders.get(0), 0.75);
        TestGame.run("click Back to Game");
        assertTrue(options().contains("soundCategory_master:0.75"), options());
    }

    private static void slide(AbstractWidget slider, double fraction) {
        // Clicks at the fraction along the slider's track, leaving 4 px at each end, and 5 px
        // below its top. For example, a slider at x 100 with width 200 clicked at 0.25 lands at
        // 100 + 4 + 192 × 0.25 = 152.
        TestGame.run("click " + (slider.getX() + 4 + (slider.getWidth() - 8) * fraction) + " " + (slider.getY() + 5));
    }

    @Test
    void playTimeGrowsWhileTheWorldRuns() throws InterruptedException {
        GlazedSettings.setPauseLayout(GlazedSettings.PauseLayout.DOCK);
        // At 20 ticks a second, 400 ticks give the total at least 20 s.
        TestGame.run("play timed", "tick 400", "key escape", "tick 2");
        int[] first = times(TestGame.run("show"));
        assertTrue(first[1] >= 20);

        // The session count must rise between the two reads, and the 200 more ticks account for
        // the further 10 s of total.
        Thread.sleep(1_100);
        TestGame.run("tick");
        TestGame.run("click Back to Game", "tick 200", "key escape", "tick 2");
        int[] later = times(TestGame.run("show"));
        assertTrue(later[0] > first[0] && later[1] >= first[1] + 10);
    }

    /**
     * Fails with the whole output when no play time line is shown. Otherwise it returns the
     * session seconds in [0] and the total in [1].
     */
    private static int[] times(String out) {
        Matcher matcher = TIMES.matcher(out);
        assertTrue(matcher.find(), out);
        return new int[]{Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
    }
}
