// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.world.level.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.ReportedNbtException;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.DataPackConfig;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;

/**
 * A world's data, kept in the world folder's {@code level.json} (the stand-in's own format, in place of
 * the game's {@code level.dat}): name, mode, difficulty, commands, seed, world type, structures, bonus chest,
 * changed game rules, data packs, the version it was last played in and when.
 */
public class PrimaryLevelData implements WorldData {
    public static final String FILE = "level.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private LevelSettings settings;
    private WorldOptions worldOptions;
    private final String worldType;
    private long lastPlayed;
    private String version;
    private int dataVersion;

    public PrimaryLevelData(LevelSettings settings, WorldOptions worldOptions, String worldType) {
        this(settings, worldOptions, worldType, -1L, SharedConstants.getCurrentVersion().name(),
                SharedConstants.getCurrentVersion().dataVersion().version());
    }

    private PrimaryLevelData(LevelSettings settings, WorldOptions worldOptions, String worldType, long lastPlayed,
                             String version, int dataVersion) {
        this.settings = settings;
        this.worldOptions = worldOptions;
        this.worldType = worldType;
        this.lastPlayed = lastPlayed;
        this.version = version;
        this.dataVersion = dataVersion;
    }

    @Override
    public LevelSettings getLevelSettings() {
        return settings;
    }

    @Override
    public WorldOptions worldGenOptions() {
        return worldOptions;
    }

    @Override
    public String getLevelName() {
        return settings.levelName();
    }

    public void setLevelName(String name) {
        settings = settings.withLevelName(name);
    }

    @Override
    public GameType getGameType() {
        return settings.gameType();
    }

    @Override
    public Difficulty getDifficulty() {
        return settings.difficultySettings().difficulty();
    }

    @Override
    public boolean isAllowCommands() {
        return settings.allowCommands();
    }

    @Override
    public WorldDataConfiguration getDataConfiguration() {
        return settings.getDataConfiguration();
    }

    @Override
    public String worldType() {
        return worldType;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    public String getVersionName() {
        return version;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    /** Marks the world as played now, in this version. */
    public void markPlayed() {
        lastPlayed = System.currentTimeMillis();
        upgrade();
    }

    /** Brings the world's data to this version. */
    public void upgrade() {
        version = SharedConstants.getCurrentVersion().name();
        dataVersion = SharedConstants.getCurrentVersion().dataVersion().version();
    }

    /** Whether {@code dir} holds a world's data file. */
    public static boolean exists(Path dir) {
        return Files.isRegularFile(dir.resolve(FILE));
    }

    /** Reads {@code dir/level.json}; a file that cannot be read or parsed fails with the reason. */
    public static PrimaryLevelData read(Path dir) throws IOException {
        JsonObject json;
        try (Reader reader = Files.newBufferedReader(dir.resolve(FILE), StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            if (!parsed.isJsonObject()) throw new IOException("Not a world data object: " + dir.resolve(FILE));
            json = parsed.getAsJsonObject();
        } catch (RuntimeException exception) {
            throw new ReportedNbtException("Unreadable world data in " + dir.resolve(FILE), exception);
        }
        try {
            GameRules rules = new GameRules();
            if (json.has("gameRules")) {
                JsonObject saved = json.getAsJsonObject("gameRules");
                rules.availableRules().forEach(rule -> {
                    JsonElement value = saved.get(rule.id());
                    if (value != null) readRule(rules, rule, value);
                });
            }
            List<String> packs = new ArrayList<>();
            if (json.has("dataPacks")) {
                for (JsonElement pack : json.getAsJsonArray("dataPacks")) packs.add(pack.getAsString());
            } else {
                packs.addAll(DataPackConfig.DEFAULT.getEnabled());
            }
            LevelSettings settings = new LevelSettings(
                    string(json, "name", dir.getFileName().toString()),
                    GameType.byName(string(json, "gameMode", "survival")),
                    json.has("hardcore") && json.get("hardcore").getAsBoolean(),
                    new LevelSettings.DifficultySettings(Difficulty.byName(string(json, "difficulty", "normal")),
                            json.has("difficultyLocked") && json.get("difficultyLocked").getAsBoolean()),
                    json.has("allowCommands") && json.get("allowCommands").getAsBoolean(),
                    rules,
                    new WorldDataConfiguration(new DataPackConfig(packs, List.of())));
            WorldOptions options = new WorldOptions(
                    json.has("seed") ? json.get("seed").getAsLong() : 0L,
                    !json.has("generateStructures") || json.get("generateStructures").getAsBoolean(),
                    json.has("bonusChest") && json.get("bonusChest").getAsBoolean());
            return new PrimaryLevelData(settings, options, string(json, "worldType", "normal"),
                    json.has("lastPlayed") ? json.get("lastPlayed").getAsLong() : -1L,
                    string(json, "version", SharedConstants.getCurrentVersion().name()),
                    json.has("dataVersion") ? json.get("dataVersion").getAsInt() : SharedConstants.getCurrentVersion().dataVersion().version());
        } catch (RuntimeException exception) {
            throw new ReportedNbtException("Invalid world data in " + dir.resolve(FILE), exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void readRule(GameRules rules, GameRule<T> rule, JsonElement value) {
        Object parsed = rule.defaultValue() instanceof Boolean ? (Object) value.getAsBoolean()
                : rule.defaultValue() instanceof Integer ? (Object) value.getAsInt() : null;
        if (parsed != null) rules.set(rule, (T) parsed, null);
    }

    private static String string(JsonObject json, String key, String fallback) {
        return json.has(key) ? json.get(key).getAsString() : fallback;
    }

    /** Writes {@code dir/level.json} (through a temporary file, so a failed write keeps the old one). */
    public void write(Path dir) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("name", settings.levelName());
        json.addProperty("gameMode", settings.gameType().getName());
        json.addProperty("hardcore", settings.hardcore());
        json.addProperty("difficulty", settings.difficultySettings().difficulty().getKey());
        json.addProperty("difficultyLocked", settings.difficultySettings().locked());
        json.addProperty("allowCommands", settings.allowCommands());
        json.addProperty("seed", worldOptions.seed());
        json.addProperty("worldType", worldType);
        json.addProperty("generateStructures", worldOptions.generateStructures());
        json.addProperty("bonusChest", worldOptions.generateBonusChest());
        JsonObject rules = new JsonObject();
        GameRules gameRules = settings.gameRules();
        gameRules.availableRules().forEach(rule -> {
            Object value = gameRules.get(rule);
            if (value.equals(rule.defaultValue())) return;
            if (value instanceof Boolean on) rules.addProperty(rule.id(), on);
            else if (value instanceof Number number) rules.addProperty(rule.id(), number);
        });
        json.add("gameRules", rules);
        JsonArray packs = new JsonArray();
        settings.getDataConfiguration().dataPacks().getEnabled().forEach(packs::add);
        json.add("dataPacks", packs);
        // lastPlayed is written exactly as held, so only markPlayed moves it; the game's own level
        // data instead stamps the current time as LastPlayed each time it is saved.
        json.addProperty("lastPlayed", lastPlayed);
        json.addProperty("version", version);
        json.addProperty("dataVersion", dataVersion);

        Files.createDirectories(dir);
        Path temp = dir.resolve(FILE + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temp, StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
        }
        // The move replaces the old file outright; the game also keeps the previous level.dat as
        // level.dat_old, which this stub never writes.
        Files.move(temp, dir.resolve(FILE), StandardCopyOption.REPLACE_EXISTING);
    }
}
