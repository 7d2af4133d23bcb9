package net.lannetra.glazedmenu.internal.game;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.lannetra.glazedmenu.TestGame;

import org.junit.jupiter.api.Test;

/** Needs the Iris stand-in's fabric.mod.json (stubs/standin/mods/iris) on the class path. */
class GameShadersScreenTest {
    private static String iris() throws IOException {
        return Files.readString(TestGame.dir().resolve("config/iris.properties"));
    }

    @Test
    void applyNamesThePackInIrisConfigAndTheSwitchTurnsShadersOff() throws IOException {
        TestGame.boot("glazedmenu.autotest=true");
        for (String pack : new String[] {"BSL", "Complementary"}) {
            Files.createDirectories(TestGame.dir().resolve("shaderpacks").resolve(pack).resolve("shaders"));
        }
        TestGame.run("click Options...");
        ShownText.click("Video");
        assertTrue(TestGame.run("show").contains("\"No pack chosen\""));
        ShownText.click("Shader Packs");
        assertInstanceOf(GameShadersScreen.class, TestGame.screen());

        ShownText.click("BSL");
        TestGame.run("tick", "click Apply");
        assertTrue(iris().contains("shaderPack=BSL") && iris().contains("enableShaders=true"), iris());

        TestGame.run("click ON", "tick", "click Done");
        assertTrue(iris().contains("shaderPack=BSL") && iris().contains("enableShaders=false"), iris());
        assertInstanceOf(GameOptionsScreen.class, TestGame.screen());
        assertTrue(TestGame.run("show").contains("\"Shaders are off\""));
    }
}
