/*
 * Checks the hook on the vanilla title screen's Mods button. While replaceModList is on, the
 * button opens GlazedModsScreen and Back returns to the vanilla title. Once that switch is off,
 * the button opens Mod Menu's own screen.
 */
package net.lannetra.glazedmenu.internal.modlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import net.lannetra.glazedmenu.TestGame;
import net.lannetra.glazedmenu.internal.core.GlazedSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;

class ModListHooksTest {
    @Test
    void modMenusScreenIsReplacedWhileTheSettingIsOnAndLeftWhenOff() {
        TestGame.boot("glazedmenu.autotest=true");
        // The game's own title screen, where Mod Menu puts its Mods button.
        GlazedSettings.screenSwitch("replaceTitle").set().accept(false);
        Minecraft.getInstance().gui.setScreen(new TitleScreen());

        TestGame.run("click Mods");
        assertInstanceOf(GlazedModsScreen.class, TestGame.screen());
        TestGame.run("click Back");
        // The exact class is compared, so Back must restore the vanilla title and not a subclass
        // of it.
        assertEquals(TitleScreen.class, TestGame.screen().getClass());

        GlazedSettings.screenSwitch("replaceModList").set().accept(false);
        TestGame.run("click Mods");
        // The class is compared by name, so the test needs no compile-time reference to Mod Menu's
        // classes.
        assertEquals("com.terraformersmc.modmenu.gui.ModsScreen", TestGame.screen().getClass().getName());
    }
}
