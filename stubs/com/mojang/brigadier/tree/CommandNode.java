// Stand-in for Brigadier's command tree node: a literal word or a typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A null type marks a literal node, matched by its name.
 */
public record CommandNode<S>(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command, List<CommandNode<S>> children) {
    public static <S> CommandNode<S> root() {
        return new CommandNode<>("", null, source -> true, null, new ArrayList<>());
    }
}
