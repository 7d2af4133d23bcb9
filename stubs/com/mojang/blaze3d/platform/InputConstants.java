// Stand-in for Mojang's libraries: only what Glazed Menu calls, see README.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_0 = 48;
    public static final int KEY_A = 65;
    public static final int KEY_F1 = 290;
    public static final int KEY_KP_0 = 320;

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    /** The key a key event names: by its key code, or by its scan code when the code is unknown. */
    public static Key getKey(KeyEvent event) {
        return event.key() == -1 ? Type.SCANCODE.getOrCreate(event.scancode()) : Type.KEYSYM.getOrCreate(event.key());
    }

    /** The key with this name, as options.txt stores it. */
    public static Key getKey(String name) {
        Key known = Key.NAME_MAP.get(name);
        if (known != null) return known;
        for (Type type : Type.values()) {
            if (name.startsWith(type.defaultPrefix + ".")) {
                int value = Integer.parseInt(name.substring(type.defaultPrefix.length() + 1));
                if (type == Type.MOUSE) value--;
                return type.getOrCreate(value);
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final Map<Integer, Key> map = new HashMap<>();
        private final String defaultPrefix;

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        static {
            // The game's key names, as options.txt writes them (key.keyboard.*, key.mouse.*)
            key(Type.KEYSYM, "key.keyboard.unknown", -1);
            key(Type.MOUSE, "key.mouse.left", 0);
            key(Type.MOUSE, "key.mouse.right", 1);
            key(Type.MOUSE, "key.mouse.middle", 2);
            for (int button = 3; button <= 7; button++) key(Type.MOUSE, "key.mouse." + (button + 1), button);
            for (int digit = 0; digit <= 9; digit++) key(Type.KEYSYM, "key.keyboard." + digit, KEY_0 + digit);
            for (int letter = 0; letter < 26; letter++) key(Type.KEYSYM, "key.keyboard." + (char) ('a' + letter), KEY_A + letter);
            for (int f = 1; f <= 25; f++) key(Type.KEYSYM, "key.keyboard.f" + f, KEY_F1 + f - 1);
            for (int digit = 0; digit <= 9; digit++) key(Type.KEYSYM, "key.keyboard.keypad." + digit, KEY_KP_0 + digit);
            String[] named = {
                "num.lock", "282", "keypad.decimal", "330", "keypad.divide", "331", "keypad.multiply", "332",
                "keypad.subtract", "333", "keypad.add", "334", "keypad.enter", "335", "keypad.equal", "336",
                "down", "264", "left", "263", "right", "262", "up", "265",
                "apostrophe", "39", "backslash", "92", "comma", "44", "equal", "61", "grave.accent", "96",
                "left.bracket", "91", "minus", "45", "period", "46", "right.bracket", "93", "semicolon", "59",
                "slash", "47", "space", "32", "tab", "258",
                "left.alt", "342", "left.control", "341", "left.shift", "340", "left.win", "343",
                "right.alt", "346", "right.control", "345", "right.shift", "344", "right.win", "347",
                "enter", "257", "escape", "256", "backspace", "259", "delete", "261", "end", "269", "home", "268",
                "insert", "260", "page.down", "267", "page.up", "266", "caps.lock", "280", "pause", "284",
                "scroll.lock", "281", "menu", "348", "print.screen", "283", "world.1", "161", "world.2", "162",
            };
            for (int i = 0; i < named.length; i += 2) key(Type.KEYSYM, "key.keyboard." + named[i], Integer.parseInt(named[i + 1]));
        }

        private static void key(Type type, String name, int value) {
            type.map.put(value, new Key(name, type, value));
        }

        public Key getOrCreate(int value) {
            return this.map.computeIfAbsent(value, code -> new Key(this.defaultPrefix + "." + (this == MOUSE ? code + 1 : code), this, code));
        }
    }

    public static final class Key {
        private static final Map<String, Key> NAME_MAP = new HashMap<>();

        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
            NAME_MAP.put(name, this);
        }

        public Type getType() {
            return this.type;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /** What a player reads on the key: the character for printable keys, else its translated name. */
        public Component getDisplayName() {
            // For scancodes and printable keys, the game asks GLFW for the key's name on the
            // current keyboard layout. This stub instead gives "Scancode N", uses a fixed table of
            // printable codes, and builds the fallback text from the key name.
            return switch (this.type) {
                case SCANCODE -> Component.literal("Scancode " + this.value);
                case MOUSE -> Component.translatableWithFallback(this.name, switch (this.value) {
                    case 0 -> "Left Button";
                    case 1 -> "Right Button";
                    case 2 -> "Middle Button";
                    default -> "Button " + (this.value + 1);
                });
                case KEYSYM -> printable(this.value)
                        ? Component.literal(String.valueOf((char) this.value).toUpperCase(Locale.ROOT))
                        : Component.translatableWithFallback(this.name, readable(this.name));
            };
        }

        private static boolean printable(int code) {
            return code >= 48 && code <= 57 || code >= 65 && code <= 90
                    || code == 39 || code >= 44 && code <= 47 || code == 59 || code == 61 || code >= 91 && code <= 93 || code == 96;
        }

        /** "key.keyboard.left.shift" reads "Left Shift". */
        private static String readable(String name) {
            if (name.equals("key.keyboard.unknown")) return "Not Bound";
            String rest = name.startsWith("key.keyboard.") ? name.substring("key.keyboard.".length()) : name;
            StringBuilder out = new StringBuilder();
            for (String word : rest.split("\\.")) {
                if (word.isEmpty()) continue;
                if (!out.isEmpty()) out.append(' ');
                out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            return out.toString();
        }

        @Override
        public boolean equals(Object other) {
            return this == other || other instanceof Key key && this.type == key.type && this.value == key.value;
        }

        @Override
        public int hashCode() {
            return this.type.hashCode() * 31 + this.value;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
