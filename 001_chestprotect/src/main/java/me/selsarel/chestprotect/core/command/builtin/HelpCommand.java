/*
 * Paged help listing for a command container. The constructor snapshots the enabled subcommands
 * sorted by name. execute filters them by what the sender may access and hands them to printPage,
 * which calls printEntry for each command on the page. printEntry fills that command's help
 * message with its parent, name, full command name and argument text.
 */
package me.selsarel.chestprotect.core.command.builtin;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.command.CommandContainer;
import me.selsarel.chestprotect.core.command.subcommand.SubCommand;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class HelpCommand extends SubCommand {
    private final List subcommands;
    private final boolean subCommand;

    public HelpCommand(CommandContainer command,Collection<? extends AbstractSubCommand> commands) {
        // The permission suffix is "help.sub" when the container is itself a subcommand, and
        // "help.root" otherwise.
        super("help", true,6, "help." + (command instanceof AbstractSubCommand ? "sub" : "root"));
        subCommand = command instanceof AbstractSubCommand;
        // isEnabled is checked only here, so the listed set is fixed when this help command is
        // built.
        subcommands = (List)commands.stream().filter(AbstractSubCommand::isEnabled).collect(Collectors.toList());
        subcommands.sort((Comparator<AbstractSubCommand>) AbstractSubCommand::compareNames);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender,String[] args) {
        // The page number comes from args[0]. A result of -1 marks a bad page argument, and the
        // command fails without printing.
        int page = this.parsePage(sender, args, 0);
        if (page == -1) {
            return false;
        } else {
            // Access is filtered on every call, so each sender's pages are counted over only the
            // commands they can use.
            this.printPage(sender, page, (List)AbstractSubCommand.filterAccessible(sender, subcommands).collect(Collectors.toList()), true,null,null,new Object[0]);
            return true;
        }
    }

    @Override
    public void printEntry(@NotNull CommandSender sender,int number,Object... args) {
        AbstractSubCommand command = (AbstractSubCommand)args[0];
        // Inside a nested container, the parent placeholder becomes "/..." instead of "/" plus the
        // parent's label.
        command.getHelpMessage().send(sender, new String[]{ "{parent}", "{subcmd}", "{fullcmd}", "{args}"}, new String[]{this.subCommand ? "/..." : "/" + command.getParent().getLabel(), command.getName(),command.getCommandName(),  command.describeArguments(true)});
    }
}
