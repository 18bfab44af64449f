// Stand-in for Brigadier's CommandDispatcher (stubs/): only what GarnoLio and the host example call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public CommandDispatcher() {
    }

    /** Adds the command under the root; same-named literals merge with what is already there. */
    public void register(LiteralArgumentBuilder<S> command) {
        // Real Brigadier's register returns the LiteralCommandNode it builds; this stub returns
        // nothing.
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = walk(input, arguments).getCommand();
        if (command == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /**
     * Real Brigadier takes parse results here, not a raw string and source.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int lastSpace = input.lastIndexOf(' ');
        int start = lastSpace + 1;
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node;
        try {
            node = walk(lastSpace < 0 ? "" : input.substring(0, lastSpace), arguments);
        } catch (CommandSyntaxException e) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (child instanceof LiteralArgumentBuilder) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                    futures.add(CompletableFuture.completedFuture(new Suggestions(List.of(child.getName()))));
                }
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                @SuppressWarnings("unchecked") // the child hangs under a node of this dispatcher, so its S is ours
                SuggestionProvider<S> provider = (SuggestionProvider<S>) argument.getSuggestionsProvider();
                if (provider != null) {
                    try {
                        futures.add(provider.getSuggestions(context, new SuggestionsBuilder(input, start)));
                    } catch (CommandSyntaxException ignored) {
                        // a provider that cannot suggest contributes nothing
                    }
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            Set<String> merged = new LinkedHashSet<>();
            for (CompletableFuture<Suggestions> future : futures) {
                merged.addAll(future.join().getList());
            }
            // Merged texts keep the order they were gathered in, with repeats dropped; Brigadier's
            // own Suggestions sort their texts, so orders asserted against this stub can differ
            // from the library.
            return new Suggestions(new ArrayList<>(merged));
        });
    }

    /** Parses the whole input token by token from the root and returns the node reached. */
    private ArgumentBuilder<S, ?> walk(String input, Map<String, Object> arguments) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException(UNKNOWN);
                }
                reader.read();
            }
            node = step(node, reader, arguments);
        }
        return node;
    }

    /** Consumes one token: literal children first (exact match), then argument children. */
    private ArgumentBuilder<S, ?> step(ArgumentBuilder<S, ?> node, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (child instanceof LiteralArgumentBuilder && child.getName().equals(word)) {
                return child;
            }
        }
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                reader.setCursor(start);
                try {
                    Object value = argument.getType().parse(reader);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        arguments.put(argument.getName(), value);
                        return child;
                    }
                } catch (CommandSyntaxException ignored) {
                    // try the next argument child
                }
            }
        }
        throw new CommandSyntaxException(UNKNOWN);
    }
}
