/*
 * Checks the shader pack screen against a properties file in the game's config folder. Two pack
 * folders are made, one is chosen and applied, and the file names it with shaders on. The switch
 * then turns shaders off while the pack name stays, and the options screen reports them off.
 */
package net.lannetra.glazedmenu.internal.game;

import static net.lannetra.glazedmenu.internal.game.ShownText.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;

import net.lannetra.glazedmenu.TestGame;

import org.junit.jupiter.api.Test;

/** Needs the Iris stand-in's fabric.mod.json (stubs/standin/mods/iris) on the class path. */
class GameShadersScreenTest {
    /**
     * Reads the file again on each call, so every check sees the latest write.
     */
    private static String iris() throws IOException {
        return Files.readString(TestGame.dir().resolve("config/iris.properties"));
    }

    @Test
    void applyNamesThePackInIrisConfigAndTheSwitchTurnsShadersOff() throws IOException {
        TestGame.boot("glazedmenu.autotest=true");
        // Each pack is a folder with a shaders subfolder.
        Files.createDirectories(TestGame.dir().resolve("shaderpacks/BSL/shaders"));
        Files.createDirectories(TestGame.dir().resolve("shaderpacks/Complementary/shaders"));
        TestGame.run("click Options...");
        click("Video");
        // Before Apply no pack is named on the Video tab.
        assertTrue(shows("", "Shader Packs", "No pack chosen"));
        click("Shader Packs");
        assertInstanceOf(GameShadersScreen.class, TestGame.screen());
        click("BSL");
        TestGame.run("tick", "click Apply");
        // Apply writes both the pack name and enableShaders=true.
        assertTrue(iris().contains("shaderPack=BSL") && iris().contains("enableShaders=true"), iris());

        TestGame.run("click ON", "tick", "click Done");
        // Done writes shaders off but keeps the pack name.
        assertTrue(iris().contains("shaderPack=BSL") && iris().contains("enableShaders=false"), iris());
        assertInstanceOf(GameOptionsScreen.class, TestGame.screen());
        assertTrue(shows("", "Shaders are off"));
    }
}
