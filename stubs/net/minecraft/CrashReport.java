// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft;

/**
 * Keeps just the title and exception; the game's report also records detail categories.
 */
public class CrashReport {
    private final String title;
    private final Throwable exception;

    public CrashReport(String title, Throwable exception) {
        this.title = title;
        this.exception = exception;
    }

    public static CrashReport forThrowable(Throwable exception, String title) {
        return new CrashReport(title, exception);
    }

    public String getTitle() {
        return title;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "---- Crash report: " + title + " ----\n" + exception;
    }
}
