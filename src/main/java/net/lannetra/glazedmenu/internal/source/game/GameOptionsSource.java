/*
 * Builds one client config from the game's live option objects, so that each entry reads and
 * writes the game's own setting. Discovery lists the option accessors on the options object, maps
 * each returned option back to its accessor name, groups those names by the game's option screens,
 * and adds each option as a boolean, slider or enum value bound to the option's get and set.
 * Static state links the steps: discovery snapshots the texture settings that saving compares
 * against, enum captions collected during discovery feed the name hook registered with EnumType,
 * and reflection handles are looked up once and reused.
 */
package net.lannetra.glazedmenu.internal.source.game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.lannetra.glazedmenu.api.config.ConfigScope;
import net.lannetra.glazedmenu.api.config.type.ConfigType;
import net.lannetra.glazedmenu.api.config.type.ConfigTypes;
import net.lannetra.glazedmenu.api.config.type.EnumType;
import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.source.Access;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfig;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfigBuilder;
import net.lannetra.glazedmenu.internal.source.external.ExternalSource;
import net.lannetra.glazedmenu.internal.source.external.ExternalValue;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

import org.jetbrains.annotations.Nullable;

/**
 * Every setting in Minecraft's options menu, read from the game itself.
 * Each {@link OptionInstance} is found with reflection, the boolean, slider and enum ones
 * are added, and those that can't be represented are left out.
 *
 * <p>The options are grouped the way the game's option screens list them, and the result
 * is a single {@link ExternalConfig} backed by the game's options file.
 */
public final class GameOptionsSource extends ExternalSource {

    /**
     * The only instance, since the constructor is private.
     */
    public static final GameOptionsSource INSTANCE = new GameOptionsSource();

    /**
     * keysOf appends the screen's name to this, so "controls.ControlsScreen" reaches a subpackage.
     */
    private static final String SCREENS = "net.minecraft.client.gui.screens.options.";
    /** The game's own names for the enum constants seen by {@link #discover}, handed to {@link EnumType}. */
    private static final Map<Enum<?>, Component> ENUM_NAMES = new ConcurrentHashMap<>();

    /**
     * Both handles are filled on first use by sliderValues() and fromSlider() and reused
     * afterwards.
     */
    @Nullable private static Class<?> sliderValues;
    @Nullable private static Method fromSliderValue;

    static {
        // Returns a name supplier only for constants already recorded in ENUM_NAMES and null for
        // any other constant.
        EnumType.addNames(constant -> {
            Component name = ENUM_NAMES.get(constant);
            return name == null ? null : () -> name;
        });
    }

    private GameOptionsSource() {}

    @Override
    public String name() {
        return "Minecraft";
    }

    @Override
    public synchronized List<ExternalConfig> configs() {
        // When the gameOptions setting is off, an empty list is returned without consulting the
        // parent at all.
        return GlazedSettings.gameOptions() ? super.configs() : List.of();
    }

    @Override
    protected List<ExternalConfig> discover() {
        Minecraft minecraft = Minecraft.getInstance();
        Options options = minecraft.options;
        Map<String, OptionInstance<?>> byKey = new LinkedHashMap<>();
        // getMethods has no defined order, so sorting by name makes byKey's order stable; the
        // "other" group therefore lists leftover options alphabetically.
        Method[] methods = Options.class.getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            // Only public, non-static, no-argument accessors whose return type is exactly
            // OptionInstance count, and the accessor's name becomes the option's key.
            if (method.getReturnType() != OptionInstance.class || method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())) continue;
            // An accessor that throws is logged at debug level and skipped, so the other options
            // still load.
            try { byKey.put(method.getName(), (OptionInstance<?>) method.invoke(options)); }
            catch (ReflectiveOperationException | RuntimeException ex) { GlazedMenu.LOGGER.debug("Couldn't read the game option {}", method.getName(), ex); }
        }
        // The inverse map lets option arrays from the screens be matched back to accessor names by
        // identity; if two accessors return one instance, the later name in sorted order wins.
        Map<OptionInstance<?>, String> keys = new IdentityHashMap<>();
        byKey.forEach((key, option) -> keys.put(option, key));

        // The game's own hierarchy, with FOV and Main Hand folded in under General
        Map<String, List<String>> groups = new LinkedHashMap<>();
        // Each key lands only in the first group that claims it, so the order of the claim calls
        // decides placement; fov claimed under general, for instance, is not repeated elsewhere.
        Set<String> taken = new LinkedHashSet<>();
        claim(groups, taken, "general", List.of("fov", "mainHand"), byKey);
        claim(groups, taken, "video/display", keysOf(keys, options, "VideoSettingsScreen", "displayOptions"), byKey);
        claim(groups, taken, "video/quality", keysOf(keys, options, "VideoSettingsScreen", "qualityOptions"), byKey);
        claim(groups, taken, "video/preferences", keysOf(keys, options, "VideoSettingsScreen", "preferenceOptions"), byKey);
        claim(groups, taken, "controls", keysOf(keys, options, "controls.ControlsScreen", "options"), byKey);
        claim(groups, taken, "mouse", keysOf(keys, options, "MouseSettingsScreen", "options"), byKey);
        claim(groups, taken, "chat", keysOf(keys, options, "ChatOptionsScreen", "options"), byKey);
        claim(groups, taken, "font", keysOf(keys, options, "FontOptionsScreen", "options"), byKey);
        // The sounds group is kept even if none of these keys exist, because the volume sliders
        // are added to it later.
        claim(groups, taken, "sounds", List.of("showSubtitles", "directionalAudio", "musicFrequency", "musicToast"), byKey);
        claim(groups, taken, "online", List.of("inGameNotification", "sharePresence", "allowServerListing", "realmsNotifications"), byKey);
        claim(groups, taken, "accessibility", keysOf(keys, options, "AccessibilityOptionsScreen", "options"), byKey);
        // The catch-all group receives every key not claimed above, in sorted order.
        claim(groups, taken, "other", List.copyOf(byKey.keySet()), byKey);

        ExternalConfigBuilder builder = new ExternalConfigBuilder("minecraft", "options", ConfigScope.CLIENT)
                .title(Component.translatable("options.title"))
                .file("options.txt", minecraft.gameDirectory.toPath().resolve("options.txt"));
        // A one-element array so the lambda below can change which parent section is open.
        final String[] open = {null};
        groups.forEach((path, groupKeys) -> {
            // A path such as "video/display" gives parent "video" and group "display", while
            // "general" gives no parent and group "general".
            String parent = path.contains("/") ? path.substring(0, path.indexOf('/')) : null;
            String group = parent != null ? path.substring(parent.length() + 1) : path;
            // Closing a parent when the next path leaves it relies on groups that share a parent
            // being consecutive, which the claim order above provides.
            if (open[0] != null && !open[0].equals(parent)) { builder.pop(); open[0] = null; }
            // A parent section is opened once, for its first child.
            if (parent != null && open[0] == null) { builder.push(parent, "config.minecraft.options." + parent, null, List.of()); open[0] = parent; }
            // Slashes become dots in the translation key, so "video/display" yields
            // config.minecraft.options.video.display.
            builder.push(group, "config.minecraft.options." + path.replace('/', '.'), null, List.of());
            for (String key : groupKeys) {
                // A failure while adding one option skips only that option.
                try { add(builder, key, byKey.get(key)); }
                catch (ReflectiveOperationException | RuntimeException ex) { GlazedMenu.LOGGER.debug("Left the game option {} out", key, ex); }
            }
            if (group.equals("sounds")) {
                for (SoundSource source : SoundSource.values()) {
                    // Keys come from the lowercased constant name, so a source named MUSIC becomes
                    // volume_music.
                    try { add(builder, "volume_" + source.name().toLowerCase(Locale.ROOT), options.getSoundSourceOptionInstance(source)); }
                    catch (ReflectiveOperationException | RuntimeException ex) { GlazedMenu.LOGGER.debug("Left the volume of {} out", source, ex); }
                }
            }
            // Closes the group, and the line after the loop closes the last parent when the final
            // group was nested.
            builder.pop();
        });
        if (open[0] != null) builder.pop();
        // Snapshot of the texture settings, used by save to tell whether they changed.
        mipmapLevels = options.mipmapLevels().get();
        anisotropy = options.maxAnisotropyBit().get();
        textureFiltering = options.textureFiltering().get();
        return List.of(builder.build(() -> Access.LOCAL, GameOptionsSource::save));
    }

    /**
     * Keeps only keys that exist in byKey and are not yet taken, which also drops duplicates
     * within one list; empty groups are left out, except sounds.
     */
    private static void claim(Map<String, List<String>> groups, Set<String> taken, String group, List<String> keys, Map<String, OptionInstance<?>> byKey) {
        List<String> claimed = new ArrayList<>();
        for (String key : keys) if (byKey.containsKey(key) && taken.add(key)) claimed.add(key);
        if (!claimed.isEmpty() || group.equals("sounds")) groups.put(group, claimed);
    }

    /** Reads one of a screen's option lists with the screen's own method. */
    private static List<String> keysOf(Map<OptionInstance<?>, String> keys, Options options, String screen, String... lists) {
        List<String> found = new ArrayList<>();
        for (String list : lists) {
            try {
                // The screen method must take Options and be static, since it is invoked with a
                // null receiver.
                Method method = Class.forName(SCREENS + screen).getDeclaredMethod(list, Options.class);
                method.setAccessible(true);
                for (OptionInstance<?> option : (OptionInstance<?>[]) method.invoke(null, options)) {
                    String key = keys.get(option);
                    // Options that the screen lists but that no accessor returned are skipped.
                    if (key != null) found.add(key);
                }
            } catch (ReflectiveOperationException | RuntimeException ex) {
                // One unreadable list is logged and the remaining lists are still read.
                GlazedMenu.LOGGER.debug("Couldn't read {} of the game's {}", list, screen, ex);
            }
        }
        return found;
    }

    /**
     * Last texture settings seen, set by discover and updated by save.
     */
    private static int mipmapLevels;
    private static int anisotropy;
    @Nullable private static Object textureFiltering;

    private static void save() {
        Minecraft minecraft = Minecraft.getInstance();
        Options options = minecraft.options;
        // The options file is written first, and the texture check runs after it.
        options.save();
        // Textures are only rebuilt when a setting that affects them has changed
        int mipmaps = options.mipmapLevels().get(), bit = options.maxAnisotropyBit().get();
        Object filtering = options.textureFiltering().get();
        // Objects.equals copes with a null filtering value; when nothing differs, no texture
        // reload is triggered.
        if (mipmaps != mipmapLevels || bit != anisotropy || !Objects.equals(filtering, textureFiltering)) {
            // Updating the snapshot stops repeated saves with the same values from reloading
            // textures again.
            mipmapLevels = mipmaps;
            anisotropy = bit;
            textureFiltering = filtering;
            minecraft.updateMaxMipLevel(mipmaps);
            minecraft.delayTextureReload();
        }
    }

    /** Adds the option as a boolean, slider or enum value, chosen by its initial value and value set; any other option is left out. */
    private static <T> void add(ExternalConfigBuilder builder, String key, OptionInstance<T> option) throws ReflectiveOperationException {
        // The private initialValue field supplies the config's default.
        T initial = field(option, "initialValue");
        Object values = option.values();
        String name = option.toString();
        if (initial instanceof Boolean) {
            // Options whose key starts with "toggle" get the game's toggle label appended to their
            // name.
            if (key.startsWith("toggle")) name += ": " + Component.translatable("options.key.toggle").getString();
            value(builder, key, name, ConfigTypes.BOOLEAN, (Boolean) initial, () -> (Boolean) option.get(), value -> set(option, value));
        } else if (sliderValues().isInstance(values)) {
            // Bounds come from sampling the slider at both ends, and min/max orders them in case
            // the mapping runs backwards.
            Object low = fromSlider(values, 0.0), high = fromSlider(values, 1.0);
            // The option's private caption function, used to label slider positions.
            Function<Object, Component> caption = field(option, "toString");
            if (initial instanceof Integer && low instanceof Integer lowInt && high instanceof Integer highInt) {
                value(builder, key, name, ConfigTypes.intRange(Math.min(lowInt, highInt), Math.max(lowInt, highInt)).withSlider(true)
                                .withStep(step(values, Math.min(lowInt, highInt), Math.max(lowInt, highInt)))
                                .withLabels(labels(name, caption, number -> number)),
                        (Integer) initial, () -> (Integer) option.get(), value -> set(option, value));
            } else if (initial instanceof Double && values.getClass().getName().endsWith("$UnitDouble")) {
                // Unit doubles are shown as whole percentages: 0.456 is displayed as 46, and
                // choosing 50 stores 0.5.
                value(builder, key, name, ConfigTypes.intRange(0, 100).withSlider(true)
                                .withLabels(labels(name, caption, percent -> percent.intValue() / 100.0)),
                        (int) Math.round((Double) initial * 100), () -> (int) Math.round((Double) option.get() * 100), value -> set(option, value.intValue() / 100.0));
            } else if (initial instanceof Double && low instanceof Double lowDouble && high instanceof Double highDouble) {
                // Sliders matching none of these three shapes are left out without a log entry.
                value(builder, key, name, ConfigTypes.doubleRange(Math.min(lowDouble, highDouble), Math.max(lowDouble, highDouble)).withSlider(true)
                                .withLabels(labels(name, caption, number -> number)),
                        (Double) initial, () -> (Double) option.get(), value -> set(option, value));
            }
        } else if (initial instanceof Enum<?> constant) {
            // Enum options are tested only after the slider check, so an enum whose value set is a
            // slider is not added here.
            addEnum(builder, key, name, option, constant, field(option, "toString"));
        }
    }

    /** A slider value's own caption from the game, without the option's name in front. */
    private static <N> Function<N, String> labels(String name, Function<Object, Component> caption, Function<N, Object> toOption) {
        // With name "Volume" and caption "Volume: 50%", the label becomes "50%"; captions without
        // the prefix are returned unchanged.
        String prefix = name + ": ";
        return number -> {
            try {
                String text = caption.apply(toOption.apply(number)).getString();
                return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
            } catch (RuntimeException ex) { return null; }
        };
    }

    @SuppressWarnings("unchecked")
    private static <E extends Enum<E>> void addEnum(ExternalConfigBuilder builder, String key, String name, OptionInstance<?> option, Enum<?> initial, Function<Object, Component> label) {
        // getDeclaringClass gives the enum type itself even for constants that have their own
        // class bodies.
        Class<E> type = (Class<E>) initial.getDeclaringClass();
        for (E constant : type.getEnumConstants()) {
            try {
                String text = label.apply(constant).getString();
                if (text.startsWith(name + ": ")) text = text.substring(name.length() + 2);
                // putIfAbsent keeps the first caption seen when several options share an enum
                // type, and blank captions are not recorded.
                if (!text.isBlank()) ENUM_NAMES.putIfAbsent(constant, Component.literal(text));
            } catch (RuntimeException ex) { GlazedMenu.LOGGER.debug("The game has no name for {} of {}", constant, key, ex); }
        }
        value(builder, key, name, ConfigTypes.enumOf(type), (E) initial, () -> (E) option.get(), value -> set(option, value));
    }

    /** One {@link ExternalValue}'s wiring: the {@code Supplier}/{@code Consumer} pair threaded through every call site. */
    private static <T> void value(ExternalConfigBuilder builder, String key, String name, ConfigType<T> type, T initial,
                                  Supplier<T> get, Consumer<T> set) {
        // Adapts the supplier and consumer to the binding the builder expects.
        builder.value(key, type, initial, new ExternalValue.Binding<>() {
            @Override public T get() { return get.get(); }
            @Override public void set(T value) { set.accept(value); }
        }).name(name).add();
    }

    /**
     * The raw cast lets an untyped value reach the option's typed set.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void set(OptionInstance<?> option, Object value) { ((OptionInstance) option).set(value); }

    private static <R> R field(OptionInstance<?> option, String name) throws ReflectiveOperationException {
        // Reads a private field of OptionInstance by name; the unchecked cast only fails where the
        // caller uses the result.
        Field field = OptionInstance.class.getDeclaredField(name);
        field.setAccessible(true);
        return (R) field.get(option);
    }

    /** The slider's step, sampled from the game's own mapping, when its values are evenly spaced; null otherwise. */
    @Nullable
    private static Integer step(Object values, int low, int high) throws ReflectiveOperationException {
        TreeSet<Integer> taken = new TreeSet<>();
        // Samples 401 evenly spaced slider positions and keeps the distinct integers they map to.
        for (int i = 0; i <= 400; i++) if (fromSlider(values, i / 400.0) instanceof Integer number) taken.add(number);
        // The sampled values must reach both bounds, otherwise no step is reported.
        if (taken.size() < 2 || taken.first() != low || taken.last() != high) return null;
        // The gap between the two smallest values is the candidate step: for 0, 10, …, 100 it is
        // 10, and every value minus 0 divides by 10, so 10 is returned.
        int gap = taken.higher(taken.first()) - taken.first();
        // A gap of 1 means every integer is reachable, so no step is needed.
        if (gap <= 1) return null;
        for (int number : taken) if ((number - low) % gap != 0) return null;
        return gap;
    }

    private static Object fromSlider(Object values, double at) throws ReflectiveOperationException {
        if (fromSliderValue == null) {
            // Looked up on the slider interface, so the one handle serves every slider value set.
            Method method = sliderValues().getMethod("fromSliderValue", double.class);
            method.setAccessible(true);
            fromSliderValue = method;
        }
        return fromSliderValue.invoke(values, at);
    }

    private static Class<?> sliderValues() throws ClassNotFoundException {
        // Loaded by name on first use and cached in the static field.
        if (sliderValues == null) sliderValues = Class.forName("net.minecraft.client.OptionInstance$SliderableValueSet");
        return sliderValues;
    }
}
