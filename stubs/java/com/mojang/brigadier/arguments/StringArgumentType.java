// Stand-in for Brigadier's StringArgumentType (stubs/): only what GarnoLio and the host example call.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean quotable;

    private StringArgumentType(boolean quotable) {
        this.quotable = quotable;
    }

    /** One unquoted word: the characters up to the next space. */
    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    /** One unquoted word, or a double-quoted string (may hold spaces; escapes \" and \\). */
    public static StringArgumentType string() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a double quote opens a quoted string here; Brigadier's reader also accepts a single
        // quote.
        if (quotable && reader.canRead() && reader.peek() == '"') {
            return readQuoted(reader);
        }
        String word = reader.readUnquotedString();
        // An empty word throws here, unlike Brigadier, which returns an empty string for both
        // word() and string().
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a string");
        }
        return word;
    }

    private static String readQuoted(StringReader reader) throws CommandSyntaxException {
        reader.read(); // opening quote
        StringBuilder result = new StringBuilder();
        while (reader.canRead()) {
            char c = reader.read();
            if (c == '"') {
                return result.toString();
            }
            if (c == '\\') {
                if (!reader.canRead()) {
                    break;
                }
                char escaped = reader.read();
                if (escaped != '"' && escaped != '\\') {
                    throw new CommandSyntaxException("Invalid escape sequence \\" + escaped);
                }
                c = escaped;
            }
            result.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }
}
