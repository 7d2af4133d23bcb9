package net.lannetra.glazedmenu.api.config;

/**
 * Where a config's values apply: this client only, or the world being played or created.
 */
public enum ConfigScope {
    /** Settings of this game client, such as the game's options. */
    CLIENT,
    /** Settings stored with a world, such as its game rules. */
    WORLD
}
