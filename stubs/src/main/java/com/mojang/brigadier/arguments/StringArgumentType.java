// Stand-in for Mojang's brigadier library, which is not served here: StringArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Accepts any non-empty word; brigadier's word() allows only letters, digits, _-.+
        if (word.isEmpty()) throw new CommandSyntaxException("Expected string");
        return word;
    }
}
