/*
 * Swaps the game's world-creation game-rules screen for the shared config editor, exposing each
 * boolean and integer game rule as a config value bound straight to the screen's GameRules object.
 * replace() pulls the rules and the exit callback out of the vanilla screen by reflection. read()
 * then sorts the rules into builder sections, and value() creates get/set bindings on the live
 * GameRules. The built config is kept in editing so that owns() can recognise it by identity, and
 * apply() writes edited values before saving.
 */
package net.lannetra.glazedmenu.internal.game;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigScope;
import net.lannetra.glazedmenu.api.config.ConfigValue;
import net.lannetra.glazedmenu.api.config.type.ConfigType;
import net.lannetra.glazedmenu.api.config.type.ConfigTypes;
import net.lannetra.glazedmenu.internal.core.GlazedMenu;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.lannetra.glazedmenu.internal.gui.ConfigScreen;
import net.lannetra.glazedmenu.internal.source.Access;
import net.lannetra.glazedmenu.internal.source.ConfigSource;
import net.lannetra.glazedmenu.internal.source.Values;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfig;
import net.lannetra.glazedmenu.internal.source.external.ExternalConfigBuilder;
import net.lannetra.glazedmenu.internal.source.external.ExternalValue;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.AbstractGameRulesScreen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.gamerules.GameRuleType;
import net.minecraft.world.level.gamerules.GameRules;

import org.jetbrains.annotations.Nullable;

/**
 * The <b>game rules</b> of a world being created, brought into the system as an
 * {@link ExternalConfig} so they open in the same editor screen as every other config.
 *
 * <p>The categories are the game's own, which is also how the vanilla screen groups them.</p>
 */
public final class GameRulesSource implements ConfigSource {
    public static final GameRulesSource INSTANCE = new GameRulesSource();

    private GameRulesSource() {
    }

    private static final String VANILLA = "net.minecraft.client.gui.screens.worldselection."
            + "WorldCreationGameRulesScreen";

    @Nullable
    private ExternalConfig editing;

    /**
     * Replaces the game's world-creation game-rules screen with the editor, when the settings
     * ask for it. Everything else passes through.
     */
    @Nullable
    public static Screen replace(@Nullable Screen screen) {
        // Only an exact class-name match is replaced, so subclasses, every other screen and null
        // come back unchanged; the settings flag can also turn the replacement off.
        if (screen == null || !screen.getClass().getName().equals(VANILLA) || !GlazedSettings.replaceGameRules()) {
            return screen;
        }
        try {
            GameRules rules = field(screen, "gameRules");
            Consumer<Optional<GameRules>> exit = field(screen, "exitCallback");
            // Closing the editor hands the same GameRules object, already written through the
            // bindings, to the vanilla exit callback.
            ExternalConfig config = INSTANCE.read(rules, () -> exit.accept(Optional.of(rules)));
            return ConfigScreen.create(Minecraft.getInstance().gui.screen(), config);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // The fallback is the game's own screen.
            GlazedMenu.LOGGER.warn("Couldn't read the game rules; the game's own screen opens", e);
            // A failed reflective lookup, a bad cast or a missing game class all land here, and
            // the untouched vanilla screen is returned.
            return screen;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Screen screen, String name) throws ReflectiveOperationException {
        // The lookup is made on AbstractGameRulesScreen because getDeclaredField only sees fields
        // declared on the class it is called on.
        Field field = AbstractGameRulesScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked here; a mismatched type surfaces as a ClassCastException where the
        // caller assigns the result, which replace catches.
        return (T) field.get(screen);
    }

    /**
     * Reads {@code rules} into an editor whose values are those rules — read from them, written
     * back into them — closing to {@code onExit}.
     */
    private ExternalConfig read(GameRules rules, Runnable onExit) {
        // Rules are sorted by lower-cased category label, then by lower-cased translated name;
        // since the LinkedHashMap keeps first-insertion order, categories come out alphabetically
        // and rules stay alphabetical within each one.
        Map<GameRuleCategory, List<GameRule<?>>> byCategory = new LinkedHashMap<>();
        rules.availableRules()
                .sorted(Comparator.comparing((GameRule<?> rule) -> rule.category().label().getString().toLowerCase(Locale.ROOT))
                        .thenComparing(rule -> Component.translatable(rule.getDescriptionId()).getString().toLowerCase(Locale.ROOT)))
                .forEach(rule -> byCategory.computeIfAbsent(rule.category(), each -> new ArrayList<>()).add(rule));

        ExternalConfigBuilder builder = new ExternalConfigBuilder("minecraft", "game_rules", ConfigScope.WORLD)
                .title(Component.translatable("editGamerule.title"));

        byCategory.forEach((category, categoryRules) -> {
            // Only a translatable label yields a key to pass on; a literal label gives null.
            String label = category.label().getContents() instanceof TranslatableContents contents
                    ? contents.getKey() : null;
            // Each category becomes a section, which the pop below must close before the next one
            // is pushed.
            builder.push(key(category.id().getNamespace(), category.id().getPath()), label, null, List.of());
            for (GameRule<?> rule : categoryRules) {
                try {
                    // Catching per rule keeps one failing rule from dropping the rest of its
                    // category.
                    add(builder, rules, rule);
                } catch (RuntimeException e) {
                    // A rule that can't become a value is left out.
                    GlazedMenu.LOGGER.debug("Left the game rule {} out", rule.id(), e);
                }
            }
            builder.pop();
        });

        // Each call overwrites editing, so owns() recognises only the most recently built config.
        editing = builder.build(() -> Access.LOCAL, onExit);
        return editing;
    }

    /**
     * The path alone for {@code minecraft} ids, {@code namespace_path} otherwise; any other
     * character becomes an underscore.
     */
    private static String key(String namespace, String path) {
        // For example, key("minecraft", "spawn_mobs") gives spawn_mobs, while key("my-mod",
        // "rule.x") gives my_mod_rule_x.
        String clean = path.replaceAll("[^A-Za-z0-9_]", "_");
        return namespace.equals("minecraft") ? clean : namespace.replaceAll("[^A-Za-z0-9_]", "_") + "_" + clean;
    }

    @SuppressWarnings("unchecked")
    private static void add(ExternalConfigBuilder builder, GameRules rules, GameRule<?> rule) {
        // Only boolean and integer rules get a value; a rule of any other type adds nothing and
        // raises no error.
        if (rule.gameRuleType() == GameRuleType.BOOL) {
            value(builder, rules, (GameRule<Boolean>) rule, ConfigTypes.BOOLEAN);
        } else if (rule.gameRuleType() == GameRuleType.INT) {
            // The bounds are the rule's own, where it has them.
            int min = Integer.MIN_VALUE;
            int max = Integer.MAX_VALUE;
            if (rule.argument() instanceof IntegerArgumentType bounds) {
                min = bounds.getMinimum();
                max = bounds.getMaximum();
            }
            // An IntegerArgumentType without explicit bounds reports Integer.MIN_VALUE and
            // MAX_VALUE and so becomes a plain INT, while a rule with minimum 0 becomes
            // intRange(0, Integer.MAX_VALUE).
            ConfigType<Integer> type =
                    min == Integer.MIN_VALUE && max == Integer.MAX_VALUE ? ConfigTypes.INT : ConfigTypes.intRange(min, max);
            value(builder, rules, (GameRule<Integer>) rule, type);
        }
    }

    private static <T> void value(ExternalConfigBuilder builder, GameRules rules, GameRule<T> rule, ConfigType<T> type) {
        String name = rule.getDescriptionId();
        // The tooltip key is the description id plus .description; below it is used only when the
        // language has it, so a raw key is never shown as a comment.
        String description = name + ".description";
        builder.value(
                        key(rule.getIdentifierWithFallback().getNamespace(), rule.getIdentifierWithFallback().getPath()),
                        type, rule.defaultValue(),
                        new ExternalValue.Binding<>() {
                            @Override
                            public T get() {
                                // The binding reads and writes the live GameRules, so the editor
                                // always shows whatever the rules currently hold.
                                return rules.get(rule);
                            }

                            @Override
                            public void set(T value) {
                                rules.set(rule, value, null);
                            }
                        })
                .translation(name, null)
                // Only the descriptions the game's language provides.
                .comment(Language.getInstance().has(description) ? List.of(Component.translatable(description).getString()) : List.of())
                .add();
    }

    // ConfigSource

    @Override
    public String name() {
        return "Game rules";
    }

    /**
     * Returning no configs keeps the game rules out of the general config list; the editor is
     * reached through replace instead.
     */
    @Override
    public List<? extends Config> configs() {
        // Not listed with the other configs.
        return List.of();
    }

    @Override
    public boolean owns(Config config) {
        return config == editing;
    }

    @Override
    public Access access(Config config) {
        return Access.LOCAL;
    }

    @Override
    public void apply(Config config, Map<ConfigValue<?>, Object> values) {
        // Writes every edited value with Values.set before saving the config.
        values.forEach(Values::set);
        config.save();
    }

    @Override
    public String fileName(Config config) {
        // The rules live in the GameRules object rather than in a file, so the name is empty.
        return "";
    }
}
