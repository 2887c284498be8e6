// Stand-in for Mojang's brigadier library, which is not served here: ArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads one space-free word of the command line. */
    T parse(String word) throws CommandSyntaxException;
}
