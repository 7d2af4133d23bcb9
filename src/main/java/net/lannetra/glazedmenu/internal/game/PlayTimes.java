package net.lannetra.glazedmenu.internal.game;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** Tracks play time for singleplayer worlds and servers. */
public final class PlayTimes {
    /** A longer gap between frames (a pause, a stall) is not counted as played. */
    private static final long LONGEST_FRAME_MILLIS = 2_000L;

    /** How far the persisted total may trail what the session actually played. */
    private static final long WRITE_EVERY_MILLIS = 30_000L;

    /** The game the time is added to, or null outside a session. */
    private static @Nullable String playing;

    private static long lastFrame;

    /** Milliseconds played in this session. */
    private static long session;

    /** Counted but not yet written back, gone as soon as it is. */
    private static long unwritten;

    private PlayTimes() {}

    static void frame(@Nullable String key) {
        long now = System.currentTimeMillis();
        if (key != null && key.equals(playing)) {
            long passed = now - lastFrame;
            lastFrame = now;
            // A gap over 2 s, or a clock that went backwards, is skipped. lastFrame still moves,
            // so counting resumes from this frame.
            if (passed <= 0 || passed > LONGEST_FRAME_MILLIS) return;
            session += passed;
            unwritten += passed;
            // The stored total is updated after every 30 s counted, so a crash loses at most about
            // that much.
            if (unwritten >= WRITE_EVERY_MILLIS) write();
            return;
        }
        // Another game or none: whatever was left unwritten is taken now.
        flush();
        playing = key;
        session = 0;
        lastFrame = now;
    }

    private static void write() {
        if (playing != null && unwritten > 0)
            GameMarks.addPlayed(playing, unwritten, session);
        unwritten = 0;
    }

    /** Writes what is left and ends the session. */
    static void flush() {
        write();
        playing = null;
        session = 0;
    }

    /** The current session's milliseconds, zero outside a game. */
    public static long session() {
        return playing == null ? 0 : session;
    }

    public static long total(String gameKey) {
        // The part not yet written is added for the game in play, so the total reads live.
        long counted = gameKey.equals(playing) ? unwritten : 0L;
        return GameMarks.playedTotal(gameKey) + counted;
    }

    public static long lastSession(String gameKey) {
        return gameKey.equals(playing) ? session : GameMarks.playedLast(gameKey);
    }

    /** Raises the stored total so that it is at least the given milliseconds. */
    public static void atLeast(String gameKey, long millis) {
        if (millis > total(gameKey))
            GameMarks.setPlayedTotal(gameKey, millis - (gameKey.equals(playing) ? unwritten : 0L));
    }

    /** A span of time as seconds, minutes and seconds, or hours, minutes and seconds. */
    public static Component format(long millis) {
        // Negative spans show as 0 s. 3 725 000 ms shows as 1 h 2 min 5 s.
        long seconds = Math.max(0, millis) / 1000L;
        long minutes = seconds / 60;
        if (minutes < 1)
            return Component.translatableWithFallback("glazedmenu.time.seconds", "%s s", seconds);
        if (minutes < 60)
            return Component.translatableWithFallback("glazedmenu.time.minutes", "%s min %s s", minutes, seconds % 60);
        return Component.translatableWithFallback("glazedmenu.time.hours", "%s h %s min %s s",
                minutes / 60, minutes % 60, seconds % 60);
    }
}
