/*
 * Defines the contract shared by every command argument kind: each kind suggests tab completions
 * and turns one raw token into a value, and the static fields hold ready-made instances to reuse.
 * Each instance carries a name and an optional message key. When parsing fails, sendError looks up
 * that key and sends the localized message to the sender, filling in the argument position, the
 * rejected input and the expected description.
 */
package me.selsarel.chestprotect.core.command.framework.argument;

import java.util.List;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ArgumentType {
    public static ArgumentType TEXT = new TextArgumentType("text");
    public static ArgumentType NUMBER = new NumberArgumentType("number", "general.input.number");
    public static ArgumentType INTEGER = new IntegerArgumentType("number");
    public static ArgumentType DECIMAL = new DecimalArgumentType("number");
    public static ArgumentType BOOLEAN = new BooleanArgumentType("boolean");
    public static ArgumentType PLAYER = new PlayerArgumentType("player", "general.input.player");
    public static ArgumentType OFFLINE_PLAYER = new OfflinePlayerArgumentType("player", "general.input.offline");
    public static ArgumentType ENTITY_TYPE = new EntityTypeArgumentType("entity-type");
    public static ArgumentType COMMAND = new CommandArgumentType("cmd");
    public static ArgumentType CONFIRM = new ConfirmArgumentType("confirm");
    public static ArgumentType WORLD = new WorldArgumentType("world", "general.input.world");
    public static ArgumentType PAGE = new IntegerArgumentType("page");
    public final String name;
    @Nullable
    protected final String inputKey;

    /**
     * With only a name, the message key is built as a prefix plus the name, so "boolean" gives
     * "general.input.boolean".
     */
    public ArgumentType(String name) {
        this(name, "general.input." + name);
    }

    public ArgumentType(String name, @Nullable String inputKey) {
        this.name = name;
        this.inputKey = inputKey;
    }

    public abstract @Nullable List suggest(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current);

    public abstract Object parse(@NotNull AbstractSubCommand command, @Nullable Player player, @NotNull String[] input, int argIndex, @NotNull String current);

    /**
     * The position is shown one-based, so argIndex 0 fills {pos} with "1". Nothing is sent when
     * getErrorKey returns null.
     */
    public void sendError(@NotNull CommandSender sender, int argIndex, String input, String expected) {
        @Nullable String errorKey = getErrorKey(sender);

        if (errorKey != null) {
            PluginCore.getInstance().getDatabase().sendTo(sender, errorKey, new String[]{"{pos}", "{input}", "{expected}"}, new String[]{String.valueOf(argIndex + 1), input, expected});
        }
    }

    /**
     * A subclass can override this to choose a key per sender, or return null to suppress the
     * message.
     */
    protected @Nullable String getErrorKey(@NotNull CommandSender sender) {
        return inputKey;
    }
}
