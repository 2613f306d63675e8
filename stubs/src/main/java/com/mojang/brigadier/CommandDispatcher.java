// Stand-in for Brigadier's CommandDispatcher (not the real Brigadier): parses a typed line down the tree and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs the line (without its leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, reader, source, arguments);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Depth first: literals before arguments; returns the node the whole line ends on, or null. */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        // Any run of whitespace separates words in this stub, whereas Brigadier expects exactly
        // one space between arguments and fails on extra spaces.
        reader.skipWhitespace();
        if (!reader.canRead()) return node;
        int start = reader.getCursor();
        // Children are tried in insertion order with backtracking, whereas Brigadier tries only
        // the literal whose name matches the next word when one exists, and the argument children
        // otherwise.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> attempt = new HashMap<>(arguments);
            if (child instanceof LiteralCommandNode<S> literal) {
                if (!reader.readUnquotedString().equals(literal.getLiteral())) continue;
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    attempt.put(argument.getName(), argument.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    continue;
                }
                if (reader.canRead() && !Character.isWhitespace(reader.peek())) continue;
            }
            CommandNode<S> end = parse(child, reader, source, attempt);
            if (end != null && end.getCommand() != null) {
                arguments.putAll(attempt);
                return end;
            }
        }
        reader.setCursor(start);
        return null;
    }
}
