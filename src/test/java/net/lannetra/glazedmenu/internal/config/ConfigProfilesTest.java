/*
 * Checks that resolving a saved profile keeps only entries that still match a known config and a
 * value it accepts. The test writes a profiles file into the booted game's config folder, resolves
 * the profile "old", and expects one config with one value.
 */
package net.lannetra.glazedmenu.internal.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.api.config.Config;
import net.lannetra.glazedmenu.api.config.ConfigValue;

import org.junit.jupiter.api.Test;

class ConfigProfilesTest {
    @Test
    void resolveSkipsValuesThatNoLongerFit() throws IOException {
        // Booting first creates the game directory the profile file is written into.
        TestGame.boot("glazedmenu.autotest=true");
        Path file = TestGame.dir().resolve("config/glazedmenu-profiles.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"profiles": {"old": {
                  "minecraft:options": {"font.forceUnicodeFont": true, "video.display.maxFps": 1000,
                                        "video.display.guiScale": "big", "font.gone": 3},
                  "nomod:settings": {"x": 1}}}}""");

        // The unknown config id is dropped whole, and of the options only the boolean survives;
        // the 1000 fps, the text "big" and the unknown path are skipped.
        Map<Config, Map<ConfigValue<?>, Object>> resolved = ConfigProfiles.resolve("old");
        assertEquals(1, resolved.size());
        Map.Entry<Config, Map<ConfigValue<?>, Object>> options = resolved.entrySet().iterator().next();
        assertEquals("minecraft:options", options.getKey().id().toString());
        Map<String, Object> byPath = new HashMap<>();
        // Keying by path lets the result be compared with a plain map.
        options.getValue().forEach((value, raw) -> byPath.put(value.path(), raw));
        assertEquals(Map.of("font.forceUnicodeFont", true), byPath);
    }
}
