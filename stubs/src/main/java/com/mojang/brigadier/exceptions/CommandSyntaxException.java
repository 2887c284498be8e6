// Stand-in for Mojang's brigadier library, which is not served here: CommandSyntaxException.
package com.mojang.brigadier.exceptions;

/**
 * Message only; brigadier's also carries the input and cursor.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
