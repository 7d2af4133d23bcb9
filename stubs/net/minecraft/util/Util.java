// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.util;

import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class Util {
    /**
     * The game's IO and worker pools. The stand-in runs their work at once on the calling thread, so a console
     * command or a test step sees the work done (reading the saves, measuring a folder) when it returns.
     */
    private static final ExecutorService IO_POOL = new Direct();
    private static final ExecutorService BACKGROUND = new Direct();

    private Util() {
    }

    private static final class Direct extends AbstractExecutorService {
        private volatile boolean shutdown;

        @Override
        public void execute(Runnable task) {
            if (shutdown) throw new RejectedExecutionException("Executor is shut down");
            task.run();
        }

        @Override
        public void shutdown() {
            shutdown = true;
        }

        @Override
        public List<Runnable> shutdownNow() {
            shutdown = true;
            return List.of();
        }

        @Override
        public boolean isShutdown() {
            return shutdown;
        }

        @Override
        public boolean isTerminated() {
            return shutdown;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return shutdown;
        }
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static ExecutorService ioPool() {
        return IO_POOL;
    }

    public static ExecutorService backgroundExecutor() {
        return BACKGROUND;
    }

    public static OS getPlatform() {
        return OS.STAND_IN;
    }

    /**
     * The desktop: there is none in the stand-in, so each path or link asked to be opened is
     * recorded (and printed) instead of handed to a file browser or web browser.
     */
    public enum OS {
        STAND_IN;

        private final List<String> opened = new ArrayList<>();

        public void openPath(Path path) {
            open(path.toAbsolutePath().toUri().toString());
        }

        public void openUri(URI uri) {
            open(uri.toString());
        }

        public void openUri(String uri) {
            open(URI.create(uri).toString());
        }

        private synchronized void open(String target) {
            opened.add(target);
            System.out.println("[open] " + target);
        }

        /** Everything asked to be opened so far, oldest first. */
        public synchronized List<String> opened() {
            return List.copyOf(opened);
        }
    }
}
