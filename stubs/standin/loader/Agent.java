// Stand-in for Fabric Loader: the java agent that boots Mixin and applies the mods' mixins as classes load.
package standin.loader;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * {@code -javaagent} entry: boots Mixin with {@link StandinMixinService}, adds the mixin configs named by every
 * {@code fabric.mod.json} on the class path, moves Mixin to its default phase and hands each class loaded
 * afterwards to Mixin's transformer.
 */
public final class Agent {
    /** Packages Mixin itself, ASM, the JDK and this agent load from while transforming. */
    private static final String[] NOT_TRANSFORMED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/", "standin/loader/"
    };

    private Agent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        // Mixin's own jar registers LaunchWrapper and ModLauncher services, which fail to load here; name ours.
        if (System.getProperty("mixin.service") == null) {
            System.setProperty("mixin.service", StandinMixinService.class.getName());
        }
        MixinBootstrap.init();
        Map<String, String> configMods = new HashMap<>();
        for (ModJson mod : ModJson.find(ClassLoader.getSystemClassLoader())) {
            for (String config : mod.mixinConfigs()) {
                Mixins.addConfiguration(config);
                configMods.put(config, mod.id());
            }
        }
        for (Config config : Mixins.getConfigs()) {
            config.getConfig().decorate(FabricUtil.KEY_MOD_ID, configMods.get(config.getName()));
        }
        // Always the client side; Fabric Loader picks client or server from the environment it
        // runs in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        if (StandinMixinService.phaseConsumer == null || StandinMixinService.transformerFactory == null) {
            throw new IllegalStateException("Mixin did not hand " + StandinMixinService.class.getName()
                    + " its transformer factory and phase consumer");
        }
        StandinMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandinMixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new MixinTransformer(transformer));
    }

    private record MixinTransformer(IMixinTransformer transformer) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                ProtectionDomain protectionDomain, byte[] bytes) {
            // Classes already loaded and being redefined keep their bytes, so they never get
            // mixins.
            if (loader == null || className == null || classBeingRedefined != null) {
                return null;
            }
            for (String prefix : NOT_TRANSFORMED) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            String name = className.replace('/', '.');
            try {
                byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                return transformed == bytes ? null : transformed;
            } catch (Throwable t) {
                // The JVM would ignore the failure and load the class without its mixins: stop instead.
                System.err.println("Mixin failed to transform " + name + ":");
                t.printStackTrace();
                System.err.flush();
                System.out.flush();
                Runtime.getRuntime().halt(1);
                return null;
            }
        }
    }
}
