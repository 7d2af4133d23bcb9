// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft;

public final class SharedConstants {
    /** The version the stand-in plays as. */
    private static final WorldVersion CURRENT = new WorldVersion("1.21.11", true, 774, new DataVersion(4671, "main"));

    private SharedConstants() {
    }

    /**
     * Always this fixed version, whatever game runs.
     */
    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }

    public record WorldVersion(String name, boolean stable, int protocolVersion, DataVersion dataVersion) {
    }

    public record DataVersion(int version, String series) {
        public boolean isSideSeries() {
            return !series.equals("main");
        }
    }
}
