// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping implements Comparable<KeyMapping> {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    protected InputConstants.Key key;

    public KeyMapping(String name, int keysym, Category category) {
        this(name, InputConstants.Type.KEYSYM, keysym, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int value, Category category) {
        this.name = name;
        this.key = type.getOrCreate(value);
        this.defaultKey = this.key;
        this.category = category;
        ALL.put(name, this);
        MAP.computeIfAbsent(this.key, key -> new ArrayList<>()).add(this);
    }

    /** Rebuilds the key-to-mappings table after binds changed. */
    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping mapping : ALL.values()) MAP.computeIfAbsent(mapping.key, key -> new ArrayList<>()).add(mapping);
    }

    public Category getCategory() {
        return this.category;
    }

    public String getName() {
        return this.name;
    }

    public InputConstants.Key getDefaultKey() {
        return this.defaultKey;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    @Override
    public int compareTo(KeyMapping other) {
        if (this.category.equals(other.category)) return I18n.get(this.name).compareTo(I18n.get(other.name));
        return Integer.compare(Category.SORT_ORDER.indexOf(this.category), Category.SORT_ORDER.indexOf(other.category));
    }

    /** Whether both are on the same key. */
    public boolean same(KeyMapping other) {
        return this.key.equals(other.key);
    }

    public boolean isUnbound() {
        return this.key.equals(InputConstants.UNKNOWN);
    }

    public boolean matches(KeyEvent event) {
        return event.key() == InputConstants.UNKNOWN.getValue()
                ? this.key.getType() == InputConstants.Type.SCANCODE && this.key.getValue() == event.scancode()
                : this.key.getType() == InputConstants.Type.KEYSYM && this.key.getValue() == event.key();
    }

    public Component getTranslatedKeyMessage() {
        return this.key.getDisplayName();
    }

    public boolean isDefault() {
        return this.key.equals(this.defaultKey);
    }

    /** The key's name, as the {@code key_*} lines of options.txt hold it. */
    public String saveString() {
        return this.key.getName();
    }

    /** A group of key binds, shown under its label. */
    public record Category(Identifier id) {
        static final List<Category> SORT_ORDER = new ArrayList<>();

        /**
         * Only five of the game's built-in categories are registered; creative, spectator and
         * debug are absent, so they have no place in SORT_ORDER.
         */
        public static final Category MOVEMENT = register("movement");
        public static final Category MISC = register("misc");
        public static final Category MULTIPLAYER = register("multiplayer");
        public static final Category GAMEPLAY = register("gameplay");
        public static final Category INVENTORY = register("inventory");

        private static Category register(String path) {
            return register(Identifier.withDefaultNamespace(path));
        }

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (SORT_ORDER.contains(category)) throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            SORT_ORDER.add(category);
            return category;
        }

        /**
         * When the language has no entry for key.category.<namespace>.<path>, this stub shows the
         * path with underscores as spaces and its first letter upper-cased, so the path
         * "social_stuff" shows "Social stuff". The game's label has no such fallback and shows the
         * key itself.
         */
        public Component label() {
            String path = this.id.getPath().replace('_', ' ');
            return Component.translatableWithFallback("key.category." + this.id.getNamespace() + "." + this.id.getPath(),
                    path.isEmpty() ? path : path.substring(0, 1).toUpperCase(Locale.ROOT) + path.substring(1));
        }
    }
}
