/*
 * Argument type for whole numbers: it offers no suggestions and converts the typed text with
 * Integer.parseInt.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.List;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class IntegerArgumentType extends ArgumentType {
    IntegerArgumentType(String type) {
        super(type);
    }

    @Override
    public @Nullable List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        return null;
    }

    @Override
    public Object parse(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current) {
        // Accepts 42 or -7 within the int range; 1.5, abc or 3000000000 throw a
        // NumberFormatException.
        return Integer.parseInt(current);
    }
}
