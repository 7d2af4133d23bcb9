// Stand-in for Mojang's Brigadier: only what Glazed Menu calls, see README.
package com.mojang.brigadier.tree;

import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String remaining = reader.getRemaining();
        if (remaining.startsWith(literal)
                && (remaining.length() == literal.length() || remaining.charAt(literal.length()) == ' ')) {
            // A match only moves the cursor, where Brigadier also records the node and its range
            // in the context builder.
            reader.setCursor(start + literal.length());
            return;
        }
        throw new CommandSyntaxException("Expected literal " + literal, reader.getString(), start);
    }
}
