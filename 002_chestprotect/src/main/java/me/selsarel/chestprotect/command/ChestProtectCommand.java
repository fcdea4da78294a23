/*
 * Root command node for the plugin, whose subcommands cover admin, exit, info, trust, unlock,
 * untrust, version and player completion. createChild builds nested nodes that reuse this node's
 * subcommand map and command node.
 */
package me.selsarel.chestprotect.command;

import java.util.Map;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.framework.command.RootCommand;
import me.selsarel.chestprotect.framework.command.node.CommandNode;

public class ChestProtectCommand extends RootCommand {
    public ChestProtectCommand() {
        super(ChestProtect.instance, "ChestProtect", "chestprotect", "chestprotect", null);
    }

    public ChestProtectCommand(String name, Map aliases, CommandNode parent) {
        super(ChestProtect2.getInstance().getPlugin(), name, name, "chestprotect", null, aliases, parent);
    }

    @Override
    public RootCommand createChild(String name) {
        // Passing the shared map and node lets a child see the same subcommands as its parent
        // rather than an empty set.
        return new ChestProtectCommand(name, getSubcommandMap(), getCommandNode());
    }

    @Override
    public void registerSubcommands() {
        addSubcommands(new AdminCommand(), new ExitCommand(), new InfoCommand(), new TrustCommand(), new UnlockCommand(), new UntrustCommand(), new VersionCommand());
        addSubcommands(new PlayerCompletionCommand(this));
    }
}
