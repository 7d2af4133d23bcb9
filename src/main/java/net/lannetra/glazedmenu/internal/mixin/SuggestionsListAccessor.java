/*
 * Reads the suggestion popup's private rect, offset and current fields through Mixin-generated
 * getters; callers cast the list to this interface.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.renderer.Rect2i;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CommandSuggestions.SuggestionsList.class)
public interface SuggestionsListAccessor {
    @Accessor("rect") Rect2i glazedmenu$rect();

    @Accessor("offset") int glazedmenu$offset();
    @Accessor("current") int glazedmenu$current();
}
