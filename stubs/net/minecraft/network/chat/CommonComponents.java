// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component EMPTY = Component.empty();
    public static final Component OPTION_ON = Component.translatable("options.on");
    public static final Component OPTION_OFF = Component.translatable("options.off");
    public static final Component GUI_DONE = Component.translatable("gui.done");
    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
    public static final Component GUI_YES = Component.translatable("gui.yes");
    public static final Component GUI_NO = Component.translatable("gui.no");
    public static final Component GUI_PROCEED = Component.translatable("gui.proceed");
    public static final Component GUI_BACK = Component.translatable("gui.back");
    public static final Component GUI_TO_TITLE = Component.translatable("gui.toTitle");
    public static final Component GUI_DISCONNECT = Component.translatable("menu.disconnect");
    public static final Component GUI_RETURN_TO_MENU = Component.translatable("menu.returnToMenu");
    public static final Component SPACE = Component.literal(" ");

    private CommonComponents() {
    }

    public static Component optionStatus(boolean on) {
        return on ? OPTION_ON : OPTION_OFF;
    }

    public static Component disconnectButtonLabel(boolean localServer) {
        return localServer ? GUI_RETURN_TO_MENU : GUI_DISCONNECT;
    }

    public static MutableComponent optionNameValue(Component name, Component value) {
        return Component.translatable("options.generic_value", name, value);
    }

    public static MutableComponent joinForNarration(Component... parts) {
        MutableComponent out = Component.empty();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                out.append(". ");
            }
            out.append(parts[i]);
        }
        return out;
    }
}
