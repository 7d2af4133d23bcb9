// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.network.chat.Component;

/** One line of the chat log: when it was added (gui ticks), what it says and where it came from. */
public record GuiMessage(int addedTime, Component content, GuiMessageSource source) {
}
