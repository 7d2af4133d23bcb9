// Stand-in for Mojang's Brigadier: only what Glazed Menu calls, see README.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        return rawMessage + " at position " + cursor + ": " + getContext();
    }

    /**
     * With a null input or a negative cursor this throws, where Brigadier's getContext returns
     * null.
     */
    public String getContext() {
        int start = Math.max(0, cursor - CONTEXT_AMOUNT);
        return (start > 0 ? "..." : "") + input.substring(start, Math.min(input.length(), cursor)) + "<--[HERE]";
    }
}
