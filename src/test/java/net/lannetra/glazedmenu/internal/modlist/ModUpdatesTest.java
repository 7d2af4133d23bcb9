/*
 * Checks the mod list's update detection against a local update server that answers with a fixed
 * latest version for each mod id. Setup starts that server and boots the test game pointed at it.
 * It then marks one release as ignored and waits for the first check to finish, so both tests read
 * a settled result. The second test drives the menu, ignores an update and restarts the game to
 * see that the ignore is kept.
 */
package net.lannetra.glazedmenu.internal.modlist;

import static net.lannetra.glazedmenu.internal.game.ShownText.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lannetra.glazedmenu.TestGame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.updates.UpdateServer;

class ModUpdatesTest {
    /**
     * Shared by both tests; the second one publishes a further release to it before restarting.
     */
    private static UpdateServer service;

    @BeforeAll
    static void boot() throws Exception {
        service = UpdateServer.start(Map.of("samplespec", "2.2.0", "modmenu", "15.0.0", "glazedmenu", "0.9.0",
                "forgeconfigapiport", "21.11.1"));
        TestGame.boot("glazedmenu.autotest=true", ModUpdates.SERVICE_PROPERTY + "=" + service.address());
        ModMarks.ignoreUpdate("forgeconfigapiport", "21.11.1");
        // Waits up to ten seconds for the background check so the tests never race it; a timeout
        // fails setup for the whole class.
        ModUpdates.checked().get(10, TimeUnit.SECONDS);
    }

    @AfterAll
    static void stop() {
        service.close();
    }

    @Test
    void anEqualOlderOrIgnoredReleaseIsNoUpdate() {
        // The ignored release is still in the check's result map; only update() leaves it out.
        assertEquals("21.11.1", ModUpdates.checked().join().get("forgeconfigapiport"));
        for (String id : List.of("modmenu", "glazedmenu", "forgeconfigapiport")) {
            // Each of these three ids must yield null: none of them is offered as an update.
            assertNull(ModUpdates.update(ModCatalog.find(id).orElseThrow()), id);
        }
    }

    @Test
    void theBadgeCountsTheUpdateUntilItsVersionIsIgnoredAlsoAfterARestart() {
        TestGame.run("tick");
        // Only samplespec is left as an update, so the Mods button shows a count of one.
        assertTrue(TestGame.run("show").contains("\"Mods 1\""));
        TestGame.run("click Mods 1");
        click("Sample Spec Mod");
        String shown = TestGame.run("show");
        // The entry compares the installed 2.1.0 with the server's 2.2.0.
        assertTrue(shown.contains("\"Update available\"") && shown.contains("\"2.1.0 → 2.2.0\""), shown);

        TestGame.run("click Ignore this version");
        // Ignoring that exact version drops the count from 1 to 0 at once, without a new check.
        assertEquals(0, ModUpdates.count());
        assertFalse(TestGame.run("show").contains("Update available"));

        // A release the restarted game finds, so its check is seen to have run.
        service.release("modmenu", "15.1.0");
        // The sleep gives the restarted game's check time to finish. Seeing 15.1.0 proves that
        // check ran, and the missing 2.2.0 arrow proves the ignore outlived the restart.
        String restarted = TestGame.restart("sleep 2000", "tick", "click Mods 1", "show");
        assertTrue(restarted.contains("\"→ 15.1.0\"") && !restarted.contains("→ 2.2.0"), restarted);
    }
}
