// Stand-in for Fabric: only what Glazed Menu calls, see README.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
