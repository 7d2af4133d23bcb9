// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The game's settings, loaded from and saved to {@code options.txt} in the game directory as
 * {@code key:value} lines (values as JSON, strings unquoted).
 */
public class Options {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Minecraft minecraft;
    private final File optionsFile;
    /** Every option by its key in options.txt. */
    private final Map<String, OptionInstance<?>> byKey = new LinkedHashMap<>();

    private final OptionInstance<Integer> fov = intOption("fov", "FOV", 70, new OptionInstance.IntRange(30, 110),
            value -> value == 70 ? Component.translatableWithFallback("options.fov.min", "Normal")
                    : value == 110 ? Component.translatableWithFallback("options.fov.max", "Quake Pro") : Component.literal(Integer.toString(value)));
    private final OptionInstance<HumanoidArm> mainHand = enumOption("mainHand", "options.mainHand", "Main Hand", HumanoidArm.RIGHT, HumanoidArm.values(),
            arm -> arm == HumanoidArm.LEFT ? Component.translatableWithFallback("options.mainHand.left", "Left") : Component.translatableWithFallback("options.mainHand.right", "Right"));
    // Video
    private final OptionInstance<Integer> framerateLimit = option("maxFps", "options.framerateLimit", "Max Framerate", 120,
            new OptionInstance.IntRange(1, 26).xmap(step -> step * 10, fps -> fps / 10, Codec.INT),
            fps -> fps == 260 ? Component.translatableWithFallback("options.framerateLimit.max", "Unlimited")
                    : Component.translatableWithFallback("options.framerate", "%s fps", fps));
    private final OptionInstance<Boolean> enableVsync = booleanOption("enableVsync", "options.vsync", "VSync", true);
    /**
     * The range here is fixed at 0 to 4, where the game caps the GUI scale at the largest scale
     * the current window size allows.
     */
    private final OptionInstance<Integer> guiScale = intOption("guiScale", "GUI Scale", 0, new OptionInstance.IntRange(0, 4),
            scale -> scale == 0 ? Component.translatableWithFallback("options.guiScale.auto", "Auto") : Component.literal(Integer.toString(scale)));
    private final OptionInstance<Integer> renderDistance = intOption("renderDistance", "Render Distance", 12, new OptionInstance.IntRange(2, 32), Options::chunks);
    private final OptionInstance<Integer> simulationDistance = intOption("simulationDistance", "Simulation Distance", 12, new OptionInstance.IntRange(5, 32), Options::chunks);
    private final OptionInstance<Integer> biomeBlendRadius = intOption("biomeBlendRadius", "Biome Blend", 2, new OptionInstance.IntRange(0, 7),
            radius -> radius == 0 ? CommonComponents.OPTION_OFF : Component.translatableWithFallback("options.biomeBlendRadius." + (radius * 2 + 1), (radius * 2 + 1) + "x" + (radius * 2 + 1)));
    private final OptionInstance<CloudStatus> cloudStatus = enumOption("renderClouds", "options.renderClouds", "Clouds", CloudStatus.FANCY, CloudStatus.values(),
            status -> switch (status) {
                case OFF -> CommonComponents.OPTION_OFF;
                case FAST -> Component.translatableWithFallback("options.clouds.fast", "Fast");
                case FANCY -> Component.translatableWithFallback("options.clouds.fancy", "Fancy");
            });
    private final OptionInstance<Integer> mipmapLevels = intOption("mipmapLevels", "Mipmap Levels", 4, new OptionInstance.IntRange(0, 4),
            level -> level == 0 ? CommonComponents.OPTION_OFF : Component.literal(Integer.toString(level)));
    private final OptionInstance<TextureFilteringMethod> textureFiltering = enumOption("textureFiltering", "options.textureFiltering", "Texture Filtering",
            TextureFilteringMethod.NONE, TextureFilteringMethod.values(), method -> switch (method) {
                case NONE -> Component.translatableWithFallback("options.textureFiltering.none", "None");
                case RGSS -> Component.translatableWithFallback("options.textureFiltering.rgss", "RGSS");
                case ANISOTROPIC -> Component.translatableWithFallback("options.textureFiltering.anisotropic", "Anisotropic");
            });
    private final OptionInstance<Integer> maxAnisotropyBit = intOption("maxAnisotropyBit", "Anisotropic Filtering", 1, new OptionInstance.IntRange(1, 3),
            bit -> Component.literal((1 << bit) + "x"));
    private final OptionInstance<Boolean> entityShadows = booleanOption("entityShadows", "options.entityShadows", "Entity Shadows", true);
    private final OptionInstance<Integer> menuBackgroundBlurriness = intOption("menuBackgroundBlurriness", "Menu Background Blur", 5, new OptionInstance.IntRange(0, 10),
            blur -> blur == 0 ? CommonComponents.OPTION_OFF : Component.literal(Integer.toString(blur)));
    /**
     * Every brightness is labelled as a percentage here; the game shows its Moody, Default and
     * Bright captions at 0, 50 and 100 percent instead.
     */
    private final OptionInstance<Double> gamma = percentOption("gamma", "options.gamma", "Brightness", 0.5);
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = enumOption("attackIndicator", "options.attackIndicator", "Attack Indicator",
            AttackIndicatorStatus.CROSSHAIR, AttackIndicatorStatus.values(), status -> switch (status) {
                case OFF -> CommonComponents.OPTION_OFF;
                case CROSSHAIR -> Component.translatableWithFallback("options.attack.crosshair", "Crosshair");
                case HOTBAR -> Component.translatableWithFallback("options.attack.hotbar", "Hotbar");
            });
    private final OptionInstance<Boolean> bobView = booleanOption("bobView", "options.viewBobbing", "View Bobbing", true);
    private final OptionInstance<Boolean> showAutosaveIndicator = booleanOption("showAutosaveIndicator", "options.autosaveIndicator", "Autosave Indicator", true);
    // Controls and mouse
    private final OptionInstance<Boolean> toggleCrouch = booleanOption("toggleCrouch", "key.sneak", "Sneak", false);
    /**
     * Sneak and Sprint show On or Off here; the game labels these two options Toggle or Hold.
     */
    private final OptionInstance<Boolean> toggleSprint = booleanOption("toggleSprint", "key.sprint", "Sprint", false);
    private final OptionInstance<Boolean> autoJump = booleanOption("autoJump", "options.autoJump", "Auto-Jump", false);
    /**
     * The stub shows the stored fraction as a percent, 0.5 as 50%, where the game shows twice
     * that, 0.5 as 100%, with special captions at 0 and 1.
     */
    private final OptionInstance<Double> sensitivity = percentOption("mouseSensitivity", "options.sensitivity", "Sensitivity", 0.5);
    private final OptionInstance<Boolean> invertMouseY = booleanOption("invertYMouse", "options.invertMouseY", "Invert Mouse Y", false);
    private final OptionInstance<Boolean> discreteMouseScroll = booleanOption("discrete_mouse_scroll", "options.discrete_mouse_scroll", "Discrete Scrolling", false);
    // Chat
    private final OptionInstance<Boolean> chatColors = booleanOption("chatColors", "options.chat.color", "Colors", true);
    private final OptionInstance<Boolean> chatLinks = booleanOption("chatLinks", "options.chat.links", "Web Links", true);
    private final OptionInstance<Double> chatOpacity = percentOption("chatOpacity", "options.chat.opacity", "Chat Text Opacity", 1.0);
    private final OptionInstance<Double> textBackgroundOpacity = percentOption("textBackgroundOpacity", "options.accessibility.text_background_opacity", "Text Background Opacity", 0.5);
    private final OptionInstance<Double> chatScale = percentOption("chatScale", "options.chat.scale", "Chat Text Size", 1.0);
    /**
     * Labelled as a percent here; the game labels chat width as the chat box width in pixels.
     */
    private final OptionInstance<Double> chatWidth = percentOption("chatWidth", "options.chat.width", "Width", 1.0);
    private final OptionInstance<Double> chatDelay = option("chatDelay", "options.chat.delay", "Chat Delay", 0.0,
            new OptionInstance.IntRange(0, 60).xmap(tenths -> tenths / 10.0, seconds -> (int) Math.round(seconds * 10), Codec.DOUBLE),
            seconds -> seconds <= 0 ? Component.translatableWithFallback("options.chat.delay_none", "None")
                    : Component.translatableWithFallback("options.chat.delay", "%s seconds", String.format(java.util.Locale.ROOT, "%.1f", seconds)));
    // Font
    private final OptionInstance<Boolean> forceUnicodeFont = booleanOption("forceUnicodeFont", "options.forceUnicodeFont", "Force Unicode Font", false);
    private final OptionInstance<Boolean> japaneseGlyphVariants = booleanOption("japaneseGlyphVariants", "options.japaneseGlyphVariants", "Japanese Glyph Variants", false);
    // Sounds
    private final OptionInstance<Boolean> showSubtitles = booleanOption("showSubtitles", "options.showSubtitles", "Show Subtitles", false);
    private final OptionInstance<Boolean> directionalAudio = booleanOption("directionalAudio", "options.directionalAudio", "Directional Audio", false);
    private final Map<SoundSource, OptionInstance<Double>> soundSourceVolumes = new EnumMap<>(SoundSource.class);
    // Online
    private final OptionInstance<Boolean> realmsNotifications = booleanOption("realmsNotifications", "options.realmsNotifications", "Realms News & Invites", true);
    private final OptionInstance<Boolean> allowServerListing = booleanOption("allowServerListing", "options.allowServerListing", "Allow Server Listings", true);
    // Accessibility
    private final OptionInstance<Boolean> highContrast = booleanOption("highContrast", "options.accessibility.high_contrast", "High Contrast", false);
    private final OptionInstance<Boolean> hideLightningFlash = booleanOption("hideLightningFlashes", "options.hideLightningFlashes", "Hide Lightning Flashes", false);
    private final OptionInstance<Boolean> darkMojangStudiosBackground = booleanOption("darkMojangStudiosBackground", "options.darkMojangStudiosBackgroundColor", "Monochrome Logo", false);
    private final OptionInstance<Double> screenEffectScale = percentOption("screenEffectScale", "options.screenEffectScale", "Distortion Effects", 1.0);
    private final OptionInstance<Double> fovEffectScale = percentOption("fovEffectScale", "options.fovEffectScale", "FOV Effects", 1.0);
    private final OptionInstance<Double> damageTiltStrength = percentOption("damageTiltStrength", "options.damageTiltStrength", "Damage Tilt", 1.0);
    // Other
    private final OptionInstance<Boolean> hideSplashTexts = booleanOption("hideSplashTexts", "options.hideSplashTexts", "Hide Splash Texts", false);

    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, KeyMapping.Category.INVENTORY);
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", 70, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", 81, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyChat = new KeyMapping("key.chat", 84, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyPlayerList = new KeyMapping("key.playerlist", 258, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyCommand = new KeyMapping("key.command", 47, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keySocialInteractions = new KeyMapping("key.socialInteractions", 80, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyFriends = new KeyMapping("key.friends", 79, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping keyScreenshot = new KeyMapping("key.screenshot", 291, KeyMapping.Category.MISC);
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", 294, KeyMapping.Category.MISC);
    public final KeyMapping keyFullscreen = new KeyMapping("key.fullscreen", 300, KeyMapping.Category.MISC);
    public final KeyMapping keyAdvancements = new KeyMapping("key.advancements", 76, KeyMapping.Category.MISC);
    public final KeyMapping[] keyMappings = {keyAttack, keyUse, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyDrop, keyInventory,
            keyChat, keyPlayerList, keyPickItem, keyCommand, keySocialInteractions, keyFriends, keyScreenshot, keyTogglePerspective, keyFullscreen,
            keySwapOffhand, keyAdvancements};

    public String languageCode = "en_us";
    public String lastMpIp = "";
    public boolean skipMultiplayerWarning;
    public boolean hideServerAddress;
    public final List<String> resourcePacks = new ArrayList<>();
    private boolean useNativeTransport = true;

    public Options(Minecraft minecraft, File gameDirectory) {
        this.minecraft = minecraft;
        this.optionsFile = new File(gameDirectory, "options.txt");
        for (SoundSource source : SoundSource.values()) {
            // A volume of 0 reads 0% here; the game shows Off for a silenced sound category.
            soundSourceVolumes.put(source, percentOption("soundCategory_" + source.getName(), "soundCategory." + source.getName(),
                    source.name().charAt(0) + source.name().substring(1).toLowerCase(java.util.Locale.ROOT), 1.0));
        }
        load();
    }

    public static Component genericValueLabel(Component caption, Component value) {
        return Component.translatableWithFallback("options.generic_value", "%s: %s", caption, value);
    }

    private static Component chunks(int count) {
        return Component.translatableWithFallback("options.chunks", "%s chunks", count);
    }

    private <T> OptionInstance<T> option(String key, String captionKey, String english, T initial, OptionInstance.ValueSet<T> values, Function<T, Component> valueLabel) {
        Component caption = Component.translatableWithFallback(captionKey, english);
        OptionInstance<T> option = new OptionInstance<>(caption, value -> genericValueLabel(caption, valueLabel.apply(value)), values, initial);
        byKey.put(key, option);
        return option;
    }

    private OptionInstance<Integer> intOption(String key, String english, int initial, OptionInstance.IntRange range, Function<Integer, Component> valueLabel) {
        return option(key, "options." + key, english, initial, range, valueLabel);
    }

    private OptionInstance<Boolean> booleanOption(String key, String captionKey, String english, boolean initial) {
        OptionInstance<Boolean> option = OptionInstance.createBoolean(Component.translatableWithFallback(captionKey, english), initial);
        byKey.put(key, option);
        return option;
    }

    private OptionInstance<Double> percentOption(String key, String captionKey, String english, double initial) {
        return option(key, captionKey, english, initial, OptionInstance.UnitDouble.INSTANCE,
                value -> Component.translatableWithFallback("options.percent_value.value", "%s%%", (int) Math.round(value * 100)));
    }

    private <E extends Enum<E>> OptionInstance<E> enumOption(String key, String captionKey, String english, E initial, E[] constants, Function<E, Component> valueLabel) {
        Class<E> type = initial.getDeclaringClass();
        Codec<E> codec = Codec.STRING.comapFlatMap(name -> {
            for (E constant : constants) if (constant.name().equalsIgnoreCase(name)) return com.mojang.serialization.DataResult.success(constant);
            return com.mojang.serialization.DataResult.error(() -> "Unknown " + type.getSimpleName() + ": " + name);
        }, constant -> constant.name().toLowerCase(java.util.Locale.ROOT));
        return option(key, captionKey, english, initial, new OptionInstance.Enum<>(List.of(constants), codec), valueLabel);
    }

    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<HumanoidArm> mainHand() { return mainHand; }
    public OptionInstance<Integer> framerateLimit() { return framerateLimit; }
    public OptionInstance<Boolean> enableVsync() { return enableVsync; }
    public OptionInstance<Integer> guiScale() { return guiScale; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    public OptionInstance<Integer> simulationDistance() { return simulationDistance; }
    public OptionInstance<Integer> biomeBlendRadius() { return biomeBlendRadius; }
    public OptionInstance<CloudStatus> cloudStatus() { return cloudStatus; }
    public OptionInstance<Integer> mipmapLevels() { return mipmapLevels; }
    public OptionInstance<TextureFilteringMethod> textureFiltering() { return textureFiltering; }
    public OptionInstance<Integer> maxAnisotropyBit() { return maxAnisotropyBit; }
    public OptionInstance<Boolean> entityShadows() { return entityShadows; }
    public OptionInstance<Integer> menuBackgroundBlurriness() { return menuBackgroundBlurriness; }
    public int getMenuBackgroundBlurriness() { return menuBackgroundBlurriness.get(); }
    public OptionInstance<Double> gamma() { return gamma; }
    public OptionInstance<AttackIndicatorStatus> attackIndicator() { return attackIndicator; }
    public OptionInstance<Boolean> bobView() { return bobView; }
    public OptionInstance<Boolean> showAutosaveIndicator() { return showAutosaveIndicator; }
    public OptionInstance<Boolean> toggleCrouch() { return toggleCrouch; }
    public OptionInstance<Boolean> toggleSprint() { return toggleSprint; }
    public OptionInstance<Boolean> autoJump() { return autoJump; }
    public OptionInstance<Double> sensitivity() { return sensitivity; }
    public OptionInstance<Boolean> invertMouseY() { return invertMouseY; }
    public OptionInstance<Boolean> discreteMouseScroll() { return discreteMouseScroll; }
    public OptionInstance<Boolean> chatColors() { return chatColors; }
    public OptionInstance<Boolean> chatLinks() { return chatLinks; }
    public OptionInstance<Double> chatOpacity() { return chatOpacity; }
    public OptionInstance<Double> textBackgroundOpacity() { return textBackgroundOpacity; }
    public OptionInstance<Double> chatScale() { return chatScale; }
    public OptionInstance<Double> chatWidth() { return chatWidth; }
    public OptionInstance<Double> chatDelay() { return chatDelay; }
    public OptionInstance<Boolean> forceUnicodeFont() { return forceUnicodeFont; }
    public OptionInstance<Boolean> japaneseGlyphVariants() { return japaneseGlyphVariants; }
    public OptionInstance<Boolean> showSubtitles() { return showSubtitles; }
    public OptionInstance<Boolean> directionalAudio() { return directionalAudio; }
    public OptionInstance<Boolean> realmsNotifications() { return realmsNotifications; }
    public OptionInstance<Boolean> allowServerListing() { return allowServerListing; }
    public OptionInstance<Boolean> highContrast() { return highContrast; }
    public OptionInstance<Boolean> hideLightningFlash() { return hideLightningFlash; }
    public OptionInstance<Boolean> darkMojangStudiosBackground() { return darkMojangStudiosBackground; }
    public OptionInstance<Double> screenEffectScale() { return screenEffectScale; }
    public OptionInstance<Double> fovEffectScale() { return fovEffectScale; }
    public OptionInstance<Double> damageTiltStrength() { return damageTiltStrength; }
    public OptionInstance<Boolean> hideSplashTexts() { return hideSplashTexts; }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return soundSourceVolumes.get(source);
    }

    public boolean useNativeTransport() {
        return useNativeTransport;
    }

    /** Binds {@code mapping} to {@code key} and saves. */
    public void setKey(KeyMapping mapping, InputConstants.Key key) {
        mapping.setKey(key);
        save();
    }

    /** Takes the selected packs from the repository, saves, and reloads resources if they changed. */
    public void updateResourcePacks(PackRepository repository) {
        List<String> before = List.copyOf(resourcePacks);
        resourcePacks.clear();
        // Copies every selected pack id; the game leaves out packs with a fixed position, such as
        // the built-in one, and also records which selected packs are incompatible.
        resourcePacks.addAll(repository.getSelectedIds());
        save();
        if (!before.equals(resourcePacks)) minecraft.reloadResourcePacks();
    }

    /** Reads options.txt; a line with an unknown key or a value that doesn't decode is skipped. */
    private void load() {
        if (!optionsFile.isFile()) return;
        List<String> lines;
        try {
            lines = Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to load options: " + e);
            return;
        }
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon), value = line.substring(colon + 1);
            try {
                switch (key) {
                    case "lang" -> languageCode = value;
                    case "lastServer" -> lastMpIp = value;
                    case "skipMultiplayerWarning" -> skipMultiplayerWarning = Boolean.parseBoolean(value);
                    case "hideServerAddress" -> hideServerAddress = Boolean.parseBoolean(value);
                    case "useNativeTransport" -> useNativeTransport = Boolean.parseBoolean(value);
                    case "resourcePacks" -> {
                        resourcePacks.clear();
                        JsonParser.parseString(value).getAsJsonArray().forEach(pack -> resourcePacks.add(pack.getAsString()));
                    }
                    default -> {
                        if (key.startsWith("key_")) {
                            for (KeyMapping mapping : keyMappings) {
                                if (key.equals("key_" + mapping.getName())) mapping.setKey(InputConstants.getKey(value));
                            }
                        } else if (byKey.containsKey(key)) {
                            read(byKey.get(key), value);
                        }
                    }
                }
            } catch (RuntimeException e) {
                System.err.println("Skipping bad option: " + line + " (" + e + ")");
            }
        }
        KeyMapping.resetMapping();
    }

    private static <T> void read(OptionInstance<T> option, String text) throws JsonParseException {
        option.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(text)).result().ifPresent(option::set);
    }

    private static <T> String write(OptionInstance<T> option) {
        JsonElement json = option.codec().encodeStart(JsonOps.INSTANCE, option.get()).result().orElseThrow();
        return json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() ? json.getAsString() : GSON.toJson(json);
    }

    /** Writes every option, the other settings and the key binds to options.txt. */
    public void save() {
        List<String> lines = new ArrayList<>();
        // No version line is written here and load does no data upgrading, unlike the game, which
        // writes the data version to options.txt and runs older files through its data fixer on
        // load.
        byKey.forEach((key, option) -> lines.add(key + ":" + write(option)));
        lines.add("lang:" + languageCode);
        lines.add("lastServer:" + lastMpIp);
        lines.add("skipMultiplayerWarning:" + skipMultiplayerWarning);
        lines.add("hideServerAddress:" + hideServerAddress);
        lines.add("useNativeTransport:" + useNativeTransport);
        lines.add("resourcePacks:" + GSON.toJson(resourcePacks));
        for (KeyMapping mapping : keyMappings) lines.add("key_" + mapping.getName() + ":" + mapping.saveString());
        try {
            Files.createDirectories(optionsFile.toPath().toAbsolutePath().getParent());
            Files.write(optionsFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
