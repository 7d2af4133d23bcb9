// Stand-in for Mojang's Realms client: the title screen's Realms badge; with no Realms service reachable there is nothing to show.
package com.mojang.realmsclient.gui.screens;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RealmsNotificationsScreen extends Screen {
    public RealmsNotificationsScreen() {
        super(Component.empty());
    }
}
