// Stand-in for Iris (another mod): only what Glazed Menu reaches by reflection.
package net.irisshaders.iris.api.v0;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.irisshaders.iris.Iris;

/** Iris's API for other mods. */
public interface IrisApi {
    static IrisApi getInstance() {
        return Instance.INSTANCE;
    }

    IrisApiConfig getConfig();

    /** The one implementation, over Iris's config. */
    final class Instance implements IrisApi, IrisApiConfig {
        static final Instance INSTANCE = new Instance();

        @Override
        public IrisApiConfig getConfig() {
            return this;
        }

        @Override
        public void setShadersEnabledAndApply(boolean enabled) {
            Iris.getIrisConfig().setShadersEnabled(enabled);
            try {
                Iris.getIrisConfig().save();
                Iris.reload();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
