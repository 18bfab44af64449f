// Stand-in for Minecraft's MutableText (intermediary class_5250), stubs/: literal or translatable content, a colour,
// a font and appended siblings. Translatable keys resolve through the language that the host loads.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_5250 implements class_2561 {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_124 color;
    private class_2583 style = class_2583.field_24360;

    protected class_5250(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static void loadLanguage(Map<String, String> translations) {
        LANGUAGE.putAll(translations);
    }

    public class_5250 method_27692(class_124 formatting) {
        color = formatting;
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Unlike the game, where colour is part of the style, setting a style here keeps the colour
     * already set.
     */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = text != null ? class_2561.method_43470(text) : class_2561.method_43469(key, args);
        copy.color = color;
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    private String content() {
        if (text != null) {
            return text;
        }
        String format = LANGUAGE.getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof class_2561 ? ((class_2561) args[i]).getString() : args[i];
        }
        try {
            // The game parses only %s and %1$s-style placeholders itself; Java's formatter here
            // also applies others such as %d or %.2f.
            return String.format(format, shown);
        } catch (RuntimeException e) {
            return format;
        }
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(content());
        for (class_2561 sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    /**
     * The text as the chat would colour it, written with legacy § codes where the colour changes.
     */
    public String toFormattedString() {
        StringBuilder out = new StringBuilder();
        format(out, 'f', new char[] {'f'});
        return out.toString();
    }

    private void format(StringBuilder out, char inherited, char[] shown) {
        char own = color != null ? color.code : inherited;
        String content = content();
        if (!content.isEmpty() && own != shown[0]) {
            out.append('§').append(own);
            shown[0] = own;
        }
        out.append(content);
        for (class_2561 sibling : siblings) {
            if (sibling instanceof class_5250) {
                ((class_5250) sibling).format(out, own, shown);
            } else {
                out.append(sibling.getString());
            }
        }
    }
}
