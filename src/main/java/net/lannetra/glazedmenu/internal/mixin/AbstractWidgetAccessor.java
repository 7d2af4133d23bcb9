/*
 * Exposes the private tooltip holder of any AbstractWidget through a Mixin-generated getter;
 * callers cast a widget to this interface to read it.
 */
package net.lannetra.glazedmenu.internal.mixin;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.WidgetTooltipHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractWidget.class)
public interface AbstractWidgetAccessor {
    @Accessor("tooltip") WidgetTooltipHolder glazedmenu$tooltip();
}
