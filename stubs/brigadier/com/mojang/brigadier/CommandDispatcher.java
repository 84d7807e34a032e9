// Stand-in for Brigadier's CommandDispatcher (small working replacement): parses a typed line word by
// word against the registered tree, literals tried before arguments, and runs the command reached.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";
    private final CommandNode<S> root = new LiteralCommandNode<>("", null, source -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split("\\s+")) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.getName().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            for (CommandNode<S> child : node.getChildren()) {
                // Only the first usable argument child is tried, and a failed parse throws at
                // once; Brigadier instead tries every argument child and keeps a parse that
                // succeeds.
                if (next == null && child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    next = child;
                }
            }
            if (next == null) throw new CommandSyntaxException(node == root ? UNKNOWN : "Incorrect argument for command: " + word);
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
