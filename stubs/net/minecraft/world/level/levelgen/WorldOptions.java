// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.levelgen;

import java.util.OptionalLong;
import java.util.Random;

/** How a world's terrain is made: the seed, structures and the bonus chest. */
public class WorldOptions {
    private final long seed;
    private final boolean generateStructures;
    private final boolean generateBonusChest;
    private final boolean legacyCustomOptions;

    public WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
        this(seed, generateStructures, generateBonusChest, false);
    }

    private WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest, boolean legacyCustomOptions) {
        this.seed = seed;
        this.generateStructures = generateStructures;
        this.generateBonusChest = generateBonusChest;
        this.legacyCustomOptions = legacyCustomOptions;
    }

    public static WorldOptions defaultWithRandomSeed() {
        return new WorldOptions(randomSeed(), true, false);
    }

    public static long randomSeed() {
        return new Random().nextLong();
    }

    /** The seed a typed text stands for: a number as it is, other text by its hash, blank text none. */
    public static OptionalLong parseSeed(String text) {
        String seed = text.trim();
        if (seed.isEmpty()) return OptionalLong.empty();
        try {
            return OptionalLong.of(Long.parseLong(seed));
        } catch (NumberFormatException exception) {
            return OptionalLong.of(seed.hashCode());
        }
    }

    public long seed() {
        return seed;
    }

    public boolean generateStructures() {
        return generateStructures;
    }

    public boolean generateBonusChest() {
        return generateBonusChest;
    }

    /** A world made with the old "customized" type, which can no longer be remade as it was. */
    public boolean isOldCustomizedWorld() {
        return legacyCustomOptions;
    }

    public WorldOptions withSeed(OptionalLong seed) {
        return new WorldOptions(seed.isPresent() ? seed.getAsLong() : randomSeed(), generateStructures, generateBonusChest, legacyCustomOptions);
    }

    public WorldOptions withStructures(boolean structures) {
        return new WorldOptions(seed, structures, generateBonusChest, legacyCustomOptions);
    }

    public WorldOptions withBonusChest(boolean bonusChest) {
        return new WorldOptions(seed, generateStructures, bonusChest, legacyCustomOptions);
    }
}
