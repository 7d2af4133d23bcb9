// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.storage;

public final class LevelResource {
    /**
     * Only three of the game's level resources exist here.
     */
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource ICON_FILE = new LevelResource("icon.png");
    public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");
    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
