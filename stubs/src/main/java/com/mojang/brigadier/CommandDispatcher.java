// Stand-in for Brigadier: the command tree; parses input by walking literal and argument nodes, then runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return built;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        String input = reader.getString();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getContext().getNodes().isEmpty()) {
                throw CommandSyntaxException.at(reader, "Unknown command");
            }
            throw CommandSyntaxException.at(reader, "Incorrect argument for command");
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw CommandSyntaxException.at(reader, "Unknown command");
        // Runs the one built context's command and returns its value; Brigadier also follows
        // redirects and forks into child contexts and reports each result to a consumer, which
        // this stub never does.
        return command.run(parse.getContext().build(input));
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    /**
     * The completions at the end of the parsed input, as the chat's Tab asks for them: when the last parsed node
     * reaches the end it is still being typed and its parent's children complete it from where it began; otherwise
     * the last parsed node's children complete the text after it.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> context = parse.getContext();
        StringReader reader = parse.getReader();
        List<CommandNode<S>> nodes = context.getNodes();
        boolean typing = !reader.canRead() && !nodes.isEmpty();
        int parentIndex = nodes.size() - (typing ? 2 : 1);
        CommandNode<S> parent = parentIndex < 0 ? root : nodes.get(parentIndex);
        int start = typing ? context.getStart(nodes.size() - 1)
            : reader.getCursor() + (reader.canRead() && reader.peek() == ARGUMENT_SEPARATOR ? 1 : 0);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                // Each child's future is joined here and an already finished future is returned,
                // whereas Brigadier combines the futures without blocking.
                all.add(child.listSuggestions(context.build(reader.getString()),
                    new SuggestionsBuilder(reader.getString(), start)).join());
            } catch (CommandSyntaxException e) {
                // a provider that cannot answer offers nothing
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) {
                    throw CommandSyntaxException.at(reader,
                        "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            // Unlike Brigadier, a node's redirect is never followed here: parsing only continues
            // into the matched node's own children.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        ParseResults<S> best = null;
        for (ParseResults<S> p : potentials) {
            if (best == null || better(p, best)) best = p;
        }
        if (best != null) return best;
        return new ParseResults<>(contextSoFar, original, errors);
    }

    private boolean better(ParseResults<S> a, ParseResults<S> b) {
        boolean aDone = !a.getReader().canRead();
        boolean bDone = !b.getReader().canRead();
        if (aDone != bDone) return aDone;
        return a.getExceptions().isEmpty() && !b.getExceptions().isEmpty();
    }
}
