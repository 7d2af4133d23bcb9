// Stand-in for Mojang's Brigadier: only what Glazed Menu calls, see README.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip(); // the separator: each node's parse stops at one
                if (!reader.canRead()) {
                    throw new CommandSyntaxException("Incorrect argument for command", input, reader.getCursor());
                }
            }
            node = next(node, reader, arguments);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown command", input, reader.getCursor());
        }
        // Brigadier hands the command a context that carries the parsed arguments; this stub
        // collects them but builds the context from the source alone.
        return node.getCommand().run(new CommandContext<>(source));
    }

    /** The child of {@code node} that reads the text at the cursor: a literal naming it, else an argument that parses. */
    private CommandNode<S> next(CommandNode<S> node, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        List<CommandNode<S>> relevant = new ArrayList<>();
        if (node.getChild(word) instanceof LiteralCommandNode<S> literal) {
            relevant.add(literal);
        } else {
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof LiteralCommandNode)) {
                    relevant.add(child);
                }
            }
        }
        List<CommandSyntaxException> failures = new ArrayList<>();
        for (CommandNode<S> child : relevant) {
            try {
                child.parse(reader, arguments);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw new CommandSyntaxException(
                            "Expected whitespace to end one argument, but found trailing data", reader.getString(),
                            reader.getCursor());
                }
                // Brigadier tries every relevant child and follows each one deeper before choosing
                // the best result; this stub takes the first child that parses and never
                // backtracks.
                return child;
            } catch (CommandSyntaxException e) {
                failures.add(e);
                arguments.remove(child.getName());
                reader.setCursor(start);
            }
        }
        if (failures.size() == 1) {
            throw failures.getFirst();
        }
        throw new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command",
                reader.getString(), start);
    }
}
