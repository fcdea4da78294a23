package me.selsarel.chestprotect.core.command;

import java.util.Collection;

import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the command tree: the root command or one of its sub commands.
 */
public interface CommandContainer {
    @NotNull String getName();

    /** The root command has no parent. */
    @Nullable CommandContainer getParent();

    @Nullable CommandArgument getArgument(int index);

    /** Language key of the node's help line. */
    @NotNull String getMainKey();

    /** Language key prefix of the node's own messages. */
    @NotNull String getPrefix();

    /** Command as typed, without slash, with the inserted argument's description. */
    @NotNull String getCommandName();

    /** Command as typed, without slash. */
    @NotNull String getCommandPath();

    /** Command as typed, with slash and the inserted values of the sender. */
    @NotNull String getDisplayName(@Nullable CommandSender sender);

    /**
     * Null means no permission check for this node.
     */
    @Nullable String getPermission();

    boolean isInheritPermission();

    /**
     * Null when no child has that name.
     */
    @Nullable AbstractSubCommand getSubCommand(@NotNull String name);

    @NotNull Collection<AbstractSubCommand> getSubCommands();

    /** Adds the help sub command. */
    void registerMenu();

    /**
     * Defaults to getName.
     */
    default @NotNull String getLabel() {
        return getName();
    }
}
