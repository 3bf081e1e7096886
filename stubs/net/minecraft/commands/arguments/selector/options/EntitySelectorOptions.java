// Stand-in for the game's selector options registry: options by name, each reading its own value.
package net.minecraft.commands.arguments.selector.options;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.commands.arguments.selector.EntitySelectorParser;
import net.minecraft.network.chat.Component;

public final class EntitySelectorOptions {
    private static final Map<String, Option> OPTIONS = new HashMap<>();

    private EntitySelectorOptions() {
    }

    /**
     * The game registers its own options (name, distance, ...) here; none of them are stood in
     * for, so only options registered by mods exist.
     */
    public static void m_121426_() {
    }

    public static void m_121453_(String name, Modifier modifier, Predicate<EntitySelectorParser> canUse, Component description) {
        OPTIONS.put(name, new Option(modifier, canUse, description));
    }

    public static Modifier get(EntitySelectorParser parser, String name) throws CommandSyntaxException {
        Option option = OPTIONS.get(name);
        if (option == null || !option.canUse().test(parser)) {
            throw parser.m_121346_().error("Unknown option '" + name + "'");
        }
        return option.modifier();
    }

    @FunctionalInterface
    public interface Modifier {
        void handle(EntitySelectorParser parser) throws CommandSyntaxException;
    }

    private record Option(Modifier modifier, Predicate<EntitySelectorParser> canUse, Component description) {
    }
}
