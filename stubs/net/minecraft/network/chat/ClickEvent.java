// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.network.chat;

import java.net.URI;

public sealed interface ClickEvent {
    Action action();

    enum Action {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD
    }

    record OpenUrl(URI uri) implements ClickEvent {
        public Action action() {
            return Action.OPEN_URL;
        }
    }

    record OpenFile(String path) implements ClickEvent {
        public Action action() {
            return Action.OPEN_FILE;
        }
    }

    record RunCommand(String command) implements ClickEvent {
        public Action action() {
            return Action.RUN_COMMAND;
        }
    }

    record SuggestCommand(String command) implements ClickEvent {
        public Action action() {
            return Action.SUGGEST_COMMAND;
        }
    }

    record ChangePage(int page) implements ClickEvent {
        public Action action() {
            return Action.CHANGE_PAGE;
        }
    }

    record CopyToClipboard(String value) implements ClickEvent {
        public Action action() {
            return Action.COPY_TO_CLIPBOARD;
        }
    }
}
