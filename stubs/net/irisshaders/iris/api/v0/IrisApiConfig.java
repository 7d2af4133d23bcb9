// Stand-in for Iris (another mod): only what Glazed Menu reaches by reflection.
package net.irisshaders.iris.api.v0;

/** Iris's settings as other mods may change them. */
public interface IrisApiConfig {
    /** Turns shaders on or off, saves the setting, and reloads the pack. */
    void setShadersEnabledAndApply(boolean enabled);
}
