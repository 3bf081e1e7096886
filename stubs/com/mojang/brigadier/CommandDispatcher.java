// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs typed lines through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = CommandNode.root();

    /**
     * Appends a new root child even when one of the same name exists; Brigadier merges such nodes
     * instead.
     */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.children().add(node);
        return node;
    }

    /**
     * Parses the whole line, then runs the command of the last node reached. An unknown word, a
     * bad argument or a line that stops at a node without a command is a failure.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // Children are tried in declaration order and the first full parse wins, whereas Brigadier
        // prefers a matching literal over arguments.
        for (CommandNode<S> child : node.children()) {
            if (!child.requirement().test(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                if (child.type() == null) {
                    if (!child.name().equals(reader.readWhile("_-.:/"))) {
                        continue;
                    }
                } else {
                    arguments.put(child.name(), child.type().parse(reader));
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument");
                }
                if (!reader.canRead()) {
                    if (child.command() == null) {
                        throw reader.error("Unknown or incomplete command");
                    }
                    return child.command();
                }
                reader.skip();
                return parse(child, reader, source, arguments);
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        reader.setCursor(start);
        throw error != null ? error : reader.error("Unknown or incomplete command");
    }
}
