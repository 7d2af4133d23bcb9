/*
 * Exposes the command suggestion helper's private popup list, its usage lines with their position
 * and width, and lets callers overwrite its fill colour.
 */
package net.lannetra.glazedmenu.internal.mixin;

import java.util.List;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CommandSuggestions.class)
public interface CommandSuggestionsAccessor {
    /**
     * May be null, as the annotation marks, so callers must check before reading the popup.
     */
    @Accessor("suggestions") CommandSuggestions.@Nullable SuggestionsList glazedmenu$suggestions();

    @Accessor("commandUsage") List<FormattedCharSequence> glazedmenu$commandUsage();
    @Accessor("commandUsagePosition") int glazedmenu$commandUsagePosition();
    @Accessor("commandUsageWidth") int glazedmenu$commandUsageWidth();

    @Mutable @Accessor("fillColor") void glazedmenu$setFillColor(int rgba);
}
