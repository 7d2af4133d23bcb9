// Stand-in for Fabric Loader: runs the mods' entrypoints before the client starts.
package standin.loader;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/** What Fabric Loader does between the mixins and the game: the {@code main}, then the {@code client} entrypoints. */
public final class Loader {
    private static boolean started;

    private Loader() {
    }

    /** Runs every mod's {@code main} entrypoints, then its {@code client} ones; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        FabricLoader loader = FabricLoader.getInstance();
        // A throw stops later initializers; Fabric Loader runs all first.
        for (ModInitializer initializer : loader.getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        for (ClientModInitializer initializer : loader.getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
    }
}
