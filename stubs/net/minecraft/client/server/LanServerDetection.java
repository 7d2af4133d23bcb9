// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;


import org.jetbrains.annotations.Nullable;

import standin.net.LocalServers;

/**
 * Finds games opened to LAN. With no network here, the games that can be announced are the ones this stand-in
 * serves ({@link LocalServers}); the detector looks for them as the game listens for announcements.
 */
public class LanServerDetection {
    static final AtomicInteger UNIQUE_THREAD_ID = new AtomicInteger(0);

    /** The games found so far; dirty when something new came in. */
    public static class LanServerList {
        private final List<LanServer> servers = new ArrayList<>();
        private boolean isDirty;

        /** The games, if they changed since the last call; otherwise null. */
        public synchronized @Nullable List<LanServer> takeDirtyServers() {
            if (!isDirty) return null;
            isDirty = false;
            return List.copyOf(servers);
        }

        /** An announcement: a game with this motd at this address. */
        public synchronized void addServer(String motd, String address) {
            for (LanServer server : servers) {
                if (server.getAddress().equals(address)) return;
            }
            servers.add(new LanServer(motd, address));
            isDirty = true;
        }
    }

    /** Listens for announcements until interrupted, every 1.5 s as the game's announcer sends them. */
    public static class LanServerDetector extends Thread {
        private final LanServerList serverList;

        public LanServerDetector(LanServerList serverList) {
            super("LanServerDetector #" + UNIQUE_THREAD_ID.incrementAndGet());
            this.serverList = serverList;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                LocalServers.announced().forEach((address, server) -> serverList.addServer(server.getMotd(), address));
                try {
                    Thread.sleep(1500L);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
