/*
 * Points the update check at a loopback port where nothing listens. It then checks that the check
 * still completes with an empty map and a zero count, and that the mod list still opens.
 */
package net.lannetra.glazedmenu.internal.modlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lannetra.glazedmenu.TestGame;

import org.junit.jupiter.api.Test;

/** In its own JVM: the update check runs once a run. */
class ModUpdatesOfflineTest {
    @Test
    void anUnreachableServiceLeavesNoUpdatesAndTheListWorking() throws Exception {
        int port;
        // Port 0 lets the system choose a free port, and closing the socket before boot leaves
        // nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        TestGame.boot("glazedmenu.autotest=true", ModUpdates.SERVICE_PROPERTY + "=http://localhost:" + port);
        // Waiting at most 20 seconds makes a check that never completes fail the test instead of
        // blocking the run.
        assertEquals(Map.of(), ModUpdates.checked().get(20, TimeUnit.SECONDS));
        assertEquals(0, ModUpdates.count());
        TestGame.run("tick", "click Mods");
        assertInstanceOf(GlazedModsScreen.class, TestGame.screen());
    }
}
