/*
 * Builds the "admin" command tree: the constructor registers the name with a permission node and a
 * subcommand flag, and initSubcommands attaches the children. A "player" branch takes a player
 * argument and offers "delete", which also takes a confirm argument, and "menu". Import, debug,
 * reload and info sit beside that branch. The children built with this instance keep it, so they
 * can reach its shared state such as the player manager.
 */
package me.selsarel.chestprotect.command;

import me.selsarel.chestprotect.commands.base.Subcommand;
import me.selsarel.chestprotect.framework.command.base.argument.ArgumentTypes;
import me.selsarel.chestprotect.framework.command.tree.argument.CommandArgument;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class AdminCommand extends Subcommand {

    public AdminCommand() {
        super("admin", "chestprotect.admin.command", true);
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String[] strings) {
        // Does nothing and reports false; the work is done by the subcommands.
        return false;
    }

    @Override
    protected void initSubcommands() {
        this.addSubcommands(
                (new me.selsarel.chestprotect.command.AdminSubcommand(this, "player", true))
                        .addArguments(new CommandArgument(ArgumentTypes.player))
                        .addSubcommands(
                                new DeletePlayerCommand(this, "delete", true)
                                        .addArguments(CommandArgument.CONFIRM),
                                new me.selsarel.chestprotect.command.PlayerTargetCommand(this, "menu", false)
                        ),
                new ImportCommand(this, "import", true),
                new me.selsarel.chestprotect.framework.command.common.DebugCommand(),
                new me.selsarel.chestprotect.command.ReloadCommand(this),
                new me.selsarel.chestprotect.framework.command.common.InfoCommand()
        );
    }

}
