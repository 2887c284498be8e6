// Stand-in for Mojang's brigadier library, which is not served here: CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * A command line is words split by single spaces. Each word moves down the tree: first to a literal
 * child of that name, else to the first argument child that parses it. Nodes whose {@code requires}
 * refuses the source are treated as absent.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Words are split on single spaces, so every argument is one space-free word; brigadier reads
     * from a StringReader, where quoted or greedy strings may hold spaces.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        int end = -1;
        for (String word : input.split(" ", -1)) {
            end += word.length() + 1;
            node = step(node, word, source, arguments, input.substring(0, end));
        }
        if (node.getCommand() == null) throw unknown(input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last word of {@code input}: matching literals and the arguments' suggestions. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Takes the raw text and source; brigadier's method takes a ParseResults from parse().
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        int last = input.lastIndexOf(' ');
        try {
            int end = -1;
            for (String word : last < 0 ? new String[0] : input.substring(0, last).split(" ", -1)) {
                end += word.length() + 1;
                node = step(node, word, source, arguments, input.substring(0, end));
            }
        } catch (CommandSyntaxException e) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        String remaining = input.substring(last + 1);
        CommandContext<S> context = new CommandContext<>(source, arguments);
        SuggestionsBuilder builder = new SuggestionsBuilder(remaining);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> literal) {
                // Matching is case-sensitive here; brigadier compares literals lowercased.
                if (literal.getName().startsWith(remaining)) builder.suggest(literal.getName());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    argument.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(remaining))
                            .join().getList().forEach(builder::suggest);
                } catch (CommandSyntaxException e) {
                    // no suggestions from this argument
                }
            }
        }
        return CompletableFuture.completedFuture(builder.build());
    }

    private CommandNode<S> step(CommandNode<S> node, String word, S source, Map<String, Object> arguments,
            String readSoFar) throws CommandSyntaxException {
        if (word.isEmpty()) throw unknown(readSoFar);
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> && child.canUse(source) && child.getName().equals(word)) {
                return child;
            }
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument && child.canUse(source)) {
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    if (error == null) error = e;
                }
            }
        }
        if (error != null) throw new CommandSyntaxException(error.getMessage() + ": " + readSoFar + "<--[HERE]");
        throw unknown(readSoFar);
    }

    private static CommandSyntaxException unknown(String readSoFar) {
        return new CommandSyntaxException("Unknown or incomplete command: " + readSoFar + "<--[HERE]");
    }
}
