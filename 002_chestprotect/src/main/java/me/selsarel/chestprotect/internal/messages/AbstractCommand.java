/*
 * Base for commands that declare whether they need a player sender and leave the name, type,
 * argument matching, usage text and confirmation state to subclasses. Execution is split by
 * sender: console, single player, player with an index range and state, or a collection of
 * senders, and each form returns a nullable result.
 */
package me.selsarel.chestprotect.internal.messages;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractCommand {

    protected final boolean requiresPlayer;

    public AbstractCommand(boolean requiresPlayer) {
        this.requiresPlayer = requiresPlayer;
    }

    public abstract String getName();

    public abstract MessageType getType();

    public abstract boolean matchesArgument(String arg);

    public abstract String getUsage(@Nullable String[] args, @Nullable String[] extraArgs);

    @Nullable
    public abstract Object executeConsole(CommandSender sender, String[] args, String[] extraArgs);

    @Nullable
    public abstract Object executePlayerRange(Player player, String[] args, String[] extraArgs, int startIndex, int length, int state);

    @Nullable
    public abstract Object executePlayer(Player player, String[] args, String[] extraArgs);

    @Nullable
    public abstract Object executeCollection(Collection senders, @Nullable String[] args, @Nullable String[] extraArgs);

    public abstract boolean isConfirmed();
}
