// Stand-in for the game's MutableComponent: text that can be appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    /**
     * Colours only show on a client's screen; the text here is plain.
     */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, translatable, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    /**
     * A translatable key is looked up in the loaded lang lines and its %s filled in order; an
     * unknown key shows as itself.
     */
    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(translatable ? translate() : text);
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String translate() {
        String pattern = Language.get(text);
        Object[] strings = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            strings[index] = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
        }
        try {
            return String.format(Locale.ROOT, pattern, strings);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
