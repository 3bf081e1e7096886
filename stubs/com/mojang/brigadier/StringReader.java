// Stand-in for Brigadier's StringReader: a cursor over the typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) {
            skip();
        }
    }

    /**
     * Reads while the characters match, for words, numbers and ids alike.
     */
    public String readWhile(String allowed) {
        int start = cursor;
        // Character.isLetterOrDigit also passes non-ASCII letters and digits, where Brigadier's
        // unquoted strings allow only ASCII ones.
        while (canRead() && (Character.isLetterOrDigit(peek()) || allowed.indexOf(peek()) >= 0)) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public String readUnquotedString() {
        return readWhile("_-.+");
    }

    /**
     * A bad number leaves the cursor after it here; Brigadier moves the cursor back to the
     * number's start.
     */
    public int readInt() throws CommandSyntaxException {
        String number = readNumber();
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw error("Invalid integer '" + number + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String number = readNumber();
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw error("Invalid double '" + number + "'");
        }
    }

    public void expect(char expected) throws CommandSyntaxException {
        if (!canRead() || peek() != expected) {
            throw error("Expected '" + expected + "'");
        }
        skip();
    }

    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(new LiteralMessage(message + " at position " + cursor + ": " + string));
    }

    private String readNumber() {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) {
            skip();
        }
        return string.substring(start, cursor);
    }
}
