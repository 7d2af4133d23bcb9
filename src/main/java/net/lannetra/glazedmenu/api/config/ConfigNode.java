package net.lannetra.glazedmenu.api.config;

import java.util.List;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * One node of a config's tree: a {@link ConfigGroup} or a {@link ConfigValue}.
 */
public interface ConfigNode {
    /**
     * The node's key within its group; the parts of a {@link ConfigValue#path() path}.
     */
    String key();

    /**
     * The name shown for the node.
     */
    Component displayName();

    /**
     * The longer explanation shown on hover, if the node has one.
     */
    @Nullable Component tooltip();

    /**
     * The comment lines the node's source attaches to it; empty if none.
     */
    List<String> comment();

    /**
     * Whether screens leave the node out.
     */
    boolean isHidden();
}
