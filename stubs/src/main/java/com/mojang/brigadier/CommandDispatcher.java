// Stand-in for brigadier's CommandDispatcher: a command tree that parses input text and runs the matching command.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command = parseNodes(root, reader, arguments, source);
        return command.run(new CommandContext<>(source, input, arguments));
    }

    // Walks down the tree along the input; returns the command of the node where the input ends.
    private Command<S> parseNodes(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command", reader);
            }
            return node.getCommand();
        }
        if (node != root) {
            reader.skip(); // the space separating arguments, checked after each parse below
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        int errors = 0;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                error = e;
                errors++;
                continue;
            }
            // Brigadier parses every matching child and keeps the best result, but this stub stays
            // with the first child that parses; a failure deeper in its subtree is thrown without
            // trying the remaining siblings.
            Command<S> command = parseNodes(child, reader, childArguments, source);
            arguments.putAll(childArguments);
            return command;
        }
        reader.setCursor(start);
        if (errors == 1) {
            throw error;
        }
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command", reader);
    }
}
