// Stand-in for the game's EntitySelectorParser: reads a name or @p/@a/@s with [option=value,...].
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.commands.arguments.selector.options.EntitySelectorOptions;
import net.minecraft.world.entity.Entity;

public class EntitySelectorParser {
    private final StringReader reader;
    private final List<Predicate<Entity>> predicates = new ArrayList<>();

    public EntitySelectorParser(StringReader reader) {
        this.reader = reader;
    }

    /**
     * Each option is handed to the one registered under its name, which reads its value.
     */
    public EntitySelector parse() throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != '@') {
            String name = reader.readUnquotedString();
            if (name.isEmpty()) {
                throw reader.error("Invalid name or selector");
            }
            return new EntitySelector(name, 'p', entity -> true);
        }
        reader.skip();
        char type = reader.canRead() ? reader.peek() : ' ';
        // Only p, a and s are accepted; the game also has @e and @r, which this stub rejects as an
        // unknown selector type.
        if ("pas".indexOf(type) < 0) {
            throw reader.error("Unknown selector type");
        }
        reader.skip();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                EntitySelectorOptions.Modifier option = EntitySelectorOptions.get(this, reader.readUnquotedString());
                reader.skipWhitespace();
                reader.expect('=');
                option.handle(this);
                reader.skipWhitespace();
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                    reader.skipWhitespace();
                } else if (!reader.canRead() || reader.peek() != ']') {
                    throw reader.error("Expected end of options");
                }
            }
            reader.expect(']');
        }
        return new EntitySelector(null, type, predicates.stream().reduce(entity -> true, Predicate::and));
    }

    public boolean m_121330_() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == '!') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    public StringReader m_121346_() {
        return reader;
    }

    public void m_121272_(Predicate<Entity> predicate) {
        predicates.add(predicate);
    }
}
