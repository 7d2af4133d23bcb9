// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.gui.screens.worldselection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalLong;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;

import org.jetbrains.annotations.Nullable;

/** Everything the create-world screen has chosen so far; listeners hear of each change. */
public class WorldCreationUiState {
    private static final Component DEFAULT_WORLD_NAME = Component.translatable("selectWorld.newWorld");
    private static final Pattern ILLEGAL = Pattern.compile("[\\\\/:*?\"<>|\\x00-\\x1F`]");
    private static final Pattern RESERVED = Pattern.compile("^(CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])(\\..*)?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern COPY_COUNTER = Pattern.compile("^(?<name>.*) \\((?<count>\\d+)\\)$");

    private final List<Consumer<WorldCreationUiState>> listeners = new ArrayList<>();
    private final Path savesFolder;
    private String name;
    private SelectedGameMode gameMode = SelectedGameMode.SURVIVAL;
    private Difficulty difficulty = Difficulty.NORMAL;
    @Nullable
    private Boolean allowCommands;
    private String seed;
    private boolean generateStructures;
    private boolean bonusChest;
    private WorldCreationContext settings;
    private WorldTypeEntry worldType;
    private final List<WorldTypeEntry> normalPresetList = new ArrayList<>();
    private final List<WorldTypeEntry> altPresetList = new ArrayList<>();
    private GameRules gameRules = new GameRules();
    private String targetFolder;

    public WorldCreationUiState(Path savesFolder, WorldCreationContext settings, OptionalLong seed) {
        this.savesFolder = savesFolder;
        this.settings = settings;
        this.name = DEFAULT_WORLD_NAME.getString();
        this.seed = seed.isPresent() ? Long.toString(seed.getAsLong()) : "";
        this.generateStructures = settings.options().generateStructures();
        this.bonusChest = settings.options().generateBonusChest();
        this.worldType = new WorldTypeEntry(settings.worldType());
        for (String preset : WorldCreationContext.PRESETS) {
            (preset.equals("debug_all_block_states") ? altPresetList : normalPresetList).add(new WorldTypeEntry(preset));
        }
        this.targetFolder = findResultFolder(name);
    }

    public void addListener(Consumer<WorldCreationUiState> listener) {
        listeners.add(listener);
    }

    public void onChanged() {
        for (Consumer<WorldCreationUiState> listener : List.copyOf(listeners)) listener.accept(this);
    }

    public void setName(String name) {
        this.name = name;
        this.targetFolder = findResultFolder(name);
        onChanged();
    }

    public String getName() {
        return name;
    }

    /** The folder under {@code saves/} the world will be written to: the name made safe and not yet taken. */
    public String getTargetFolder() {
        return targetFolder;
    }

    private String findResultFolder(String name) {
        String base = name.trim();
        if (base.isEmpty()) base = DEFAULT_WORLD_NAME.getString();
        base = ILLEGAL.matcher(base).replaceAll("_");
        while (base.endsWith(".")) base = base.substring(0, base.length() - 1) + "_";
        if (RESERVED.matcher(base).matches()) base = "_" + base + "_";
        int count = 0;
        Matcher counter = COPY_COUNTER.matcher(base);
        if (counter.matches()) {
            base = counter.group("name");
            count = Integer.parseInt(counter.group("count"));
        }
        while (true) {
            String candidate = count == 0 ? base : base + " (" + count + ")";
            if (!Files.exists(savesFolder.resolve(candidate))) return candidate;
            count++;
        }
    }

    public void setGameMode(SelectedGameMode gameMode) {
        this.gameMode = gameMode;
        onChanged();
    }

    public SelectedGameMode getGameMode() {
        return isDebug() ? SelectedGameMode.DEBUG : gameMode;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
        onChanged();
    }

    public Difficulty getDifficulty() {
        return isHardcore() ? Difficulty.HARD : difficulty;
    }

    public boolean isHardcore() {
        return getGameMode() == SelectedGameMode.HARDCORE;
    }

    public void setAllowCommands(boolean allowCommands) {
        this.allowCommands = allowCommands;
        onChanged();
    }

    /** Commands are on in creative and debug unless turned off; never in hardcore. */
    public boolean isAllowCommands() {
        if (isDebug()) return true;
        if (isHardcore()) return false;
        return allowCommands != null ? allowCommands : getGameMode() == SelectedGameMode.CREATIVE;
    }

    public void setSeed(String seed) {
        this.seed = seed;
        settings = settings.withOptions(settings.options().withSeed(WorldOptions.parseSeed(seed)));
        onChanged();
    }

    public String getSeed() {
        return seed;
    }

    public void setGenerateStructures(boolean generateStructures) {
        this.generateStructures = generateStructures;
        settings = settings.withOptions(settings.options().withStructures(generateStructures));
        onChanged();
    }

    public boolean isGenerateStructures() {
        return !isDebug() && generateStructures;
    }

    public void setBonusChest(boolean bonusChest) {
        this.bonusChest = bonusChest;
        settings = settings.withOptions(settings.options().withBonusChest(bonusChest));
        onChanged();
    }

    public boolean isBonusChest() {
        return !isDebug() && !isHardcore() && bonusChest;
    }

    public boolean isDebug() {
        return "debug_all_block_states".equals(worldType.preset());
    }

    public void setSettings(WorldCreationContext settings) {
        this.settings = settings;
        onChanged();
    }

    public WorldCreationContext getSettings() {
        return settings;
    }

    public void setWorldType(WorldTypeEntry worldType) {
        this.worldType = worldType;
        if (worldType.preset() != null) settings = settings.withWorldType(worldType.preset());
        onChanged();
    }

    public WorldTypeEntry getWorldType() {
        return worldType;
    }

    /** The world type's own settings screen: none of the stand-in's world types has one. */
    @Nullable
    public PresetEditor getPresetEditor() {
        // The game returns an editor here for flat and single-biome-surface worlds, which opens
        // their customize screens; this stub returns null for every world type, those two
        // included.
        return null;
    }

    public List<WorldTypeEntry> getNormalPresetList() {
        return normalPresetList;
    }

    public List<WorldTypeEntry> getAltPresetList() {
        return altPresetList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public void setGameRules(GameRules gameRules) {
        this.gameRules = gameRules;
        onChanged();
    }

    public enum SelectedGameMode {
        SURVIVAL("survival", GameType.SURVIVAL),
        HARDCORE("hardcore", GameType.SURVIVAL),
        CREATIVE("creative", GameType.CREATIVE),
        DEBUG("spectator", GameType.SPECTATOR);

        public final GameType gameType;
        public final Component displayName;
        private final Component info;

        SelectedGameMode(String name, GameType gameType) {
            this.gameType = gameType;
            this.displayName = Component.translatable("selectWorld.gameMode." + name);
            this.info = Component.translatable("selectWorld.gameMode." + name + ".info");
        }

        public Component getInfo() {
            return info;
        }
    }

    /** A world type by its preset id; a world whose type is not a known preset has none. */
    public record WorldTypeEntry(@Nullable String preset) {
        private static final Component CUSTOM_WORLD_DESCRIPTION = Component.translatable("generator.custom");

        public Component describePreset() {
            return preset == null ? CUSTOM_WORLD_DESCRIPTION : Component.translatable("generator.minecraft." + preset);
        }

        public boolean isAmplified() {
            return "amplified".equals(preset);
        }
    }
}
