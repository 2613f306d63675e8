// Stand-in for Brigadier's StringReader (not the real Brigadier): a cursor over the typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public String getRemaining() { return string.substring(cursor); }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) cursor++;
    }

    /** A word: everything up to the next space. */
    public String readUnquotedString() {
        // Only whitespace ends a word here, whereas Brigadier also stops at any character other
        // than 0-9, A-Z, a-z, underscore, minus, dot and plus.
        int start = cursor;
        while (canRead() && !Character.isWhitespace(peek())) cursor++;
        return string.substring(start, cursor);
    }

    /** A quoted string ("a b") or a word. */
    public String readString() throws CommandSyntaxException {
        // Only double quotes are taken and there are no escapes, whereas Brigadier also accepts
        // single quotes and backslash escapes.
        if (!canRead() || peek() != '"') return readUnquotedString();
        int start = ++cursor;
        while (canRead() && peek() != '"') cursor++;
        if (!canRead()) throw new CommandSyntaxException("Unclosed quoted string at position " + start);
        return string.substring(start, cursor++);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid integer '" + word + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            return Double.parseDouble(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid double '" + word + "'");
        }
    }
}
