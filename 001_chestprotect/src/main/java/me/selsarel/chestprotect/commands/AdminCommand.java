/*
 * Builds the admin command as a tree of subcommands. A "player" branch takes a player argument and
 * holds the delete and menu subcommands. Next to it sit import, about, a protectables reload and
 * permission listing. The subcommands made here keep a reference back to this command so they can
 * reach its player store.
 */
package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.commands.base.AbstractCommand;
import me.selsarel.chestprotect.core.command.builtin.AboutCommand;
import me.selsarel.chestprotect.core.command.builtin.ListPermsCommand;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class AdminCommand extends AbstractCommand {

    public AdminCommand() {
        super("admin", "chestprotect.admin.command", true);
    }

    @Override
    protected void addSubCommands() {
        addSubCommands(new NoOpAdminCommand(this, "player", true)
                        .addArguments(new CommandArgument(ArgumentType.PLAYER))
                        .addSubCommands(
                                new DeleteCommand(this, "delete", true).addArguments(CommandArgument.OPTIONAL_CONFIRM),
                                new TrustPlayerCommand(this, "menu", false))
                , new ImportCommand(this, "import", true)
                , new AboutCommand()
                , new ProtectablesCommand(this)
                , new ListPermsCommand()
        );
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {

        // Running the bare admin command does nothing and returns false; all work happens in the
        // subcommands.
        return false;
    }
}
