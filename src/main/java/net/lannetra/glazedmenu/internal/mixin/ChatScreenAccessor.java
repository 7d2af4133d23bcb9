/*
 * Reads four private fields of the chat screen through Mixin-generated getters: the initial text,
 * the draft flag, whether submitting closes the screen, and its command suggestion helper.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChatScreen.class)
public interface ChatScreenAccessor {
    @Accessor("initial") String glazedmenu$initial();
    @Accessor("isDraft") boolean glazedmenu$isDraft();

    @Accessor("closeOnSubmit") boolean glazedmenu$closeOnSubmit();
    @Accessor("commandSuggestions") CommandSuggestions glazedmenu$commandSuggestions();
}
