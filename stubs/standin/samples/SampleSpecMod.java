// Stand-in for another mod: a sample mod declaring a Forge-style config spec through Forge Config API Port.
package standin.samples;

import fuzs.forgeconfigapiport.fabric.api.v5.ConfigRegistry;
import net.fabricmc.api.ModInitializer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Registers {@code samplespec-client.toml}: a few values of each kind, in sections. */
public final class SampleSpecMod implements ModInitializer {
    public enum Shape { ROUND, SQUARE, STAR }

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue COUNT;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("How the sparkles look").push("looks");
        builder.comment("Whether sparkles are drawn").define("sparkles", true);
        builder.comment("The sparkles' shape").defineEnum("shape", Shape.ROUND);
        builder.pop();
        builder.push("numbers");
        COUNT = builder.comment("Sparkles at once").defineInRange("count", 8, 1, 64);
        builder.comment("How fast they fall").defineInRange("speed", 1.0, 0.1, 4.0);
        builder.pop();
        SPEC = builder.build();
    }

    @Override
    public void onInitialize() {
        ConfigRegistry.INSTANCE.register("samplespec", ModConfig.Type.CLIENT, SPEC);
    }
}
