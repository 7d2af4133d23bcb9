// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStackTemplate;

/** How an advancement shows: icon, title, description, kind, and whether it is hidden until done. */
public class DisplayInfo {
    private final ItemStackTemplate icon;
    private final Component title;
    private final Component description;
    private final AdvancementType type;
    private final boolean hidden;

    /**
     * Lacks Minecraft's background, toast, chat-announce and x/y position fields.
     */
    public DisplayInfo(ItemStackTemplate icon, Component title, Component description, AdvancementType type, boolean hidden) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.type = type;
        this.hidden = hidden;
    }

    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }

    public ItemStackTemplate getIcon() {
        return icon;
    }

    public AdvancementType getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }
}
