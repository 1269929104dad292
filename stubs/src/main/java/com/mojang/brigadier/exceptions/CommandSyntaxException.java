// Stand-in for brigadier's CommandSyntaxException: a parse error with the position in the input where it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String rawMessage, StringReader reader) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = reader.getString();
        this.cursor = reader.getCursor();
    }

    @Override
    public String getMessage() {
        int from = Math.max(0, cursor - CONTEXT_AMOUNT);
        String context = (from > 0 ? "..." : "") + input.substring(from, Math.min(cursor, input.length())) + "<--[HERE]";
        return rawMessage + " at position " + cursor + ": " + context;
    }
}
