/*
 * Builds the root command and registers the plugin's sub-commands. It answers any label with a
 * command that shares the same sub-command map and menu command. It also maps sub-commands to
 * their standalone shortcut executors.
 */
package me.selsarel.chestprotect.commands.main;

import java.util.Map;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.commands.AdminCommand;
import me.selsarel.chestprotect.commands.ExitCommand;
import me.selsarel.chestprotect.commands.LockCommand;
import me.selsarel.chestprotect.commands.PlayerCommand;
import me.selsarel.chestprotect.commands.TrustCommand;
import me.selsarel.chestprotect.commands.UnlockCommand;
import me.selsarel.chestprotect.commands.UntrustCommand;
import me.selsarel.chestprotect.commands.shortcut.UnlockExecutor;
import me.selsarel.chestprotect.commands.shortcut.UntrustExecutor;
import me.selsarel.chestprotect.command.shortcut.TrustExecutor;
import me.selsarel.chestprotect.command.ViewCommand;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.command.BaseCommand;
import me.selsarel.chestprotect.core.command.builtin.ConfirmTeleportCommand;
import me.selsarel.chestprotect.core.command.builtin.MenuCommand;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;

import org.bukkit.command.CommandExecutor;

public class ChestProtectCommand extends BaseCommand {
    public ChestProtectCommand() {
        super(ChestProtect.instance, "ChestProtect", "chestprotect", "chestprotect", null);
    }

    /**
     * Used for alias labels: the label serves as both name and command, and the sub-command map
     * and menu command are taken from an existing instance.
     */
    public ChestProtectCommand(String command, Map c, MenuCommand menuCommand) {
        super(PluginCore.getInstance().getPlugin(), command, command, "chestprotect", null, c, menuCommand);
    }

    @Override
    public BaseCommand findCommand(String label) {
        // Each lookup creates a fresh instance, but it shares the same sub-command map, so every
        // label reaches the same registered sub-commands.
        return new ChestProtectCommand(label, this.getSubCommandMap(), this.getMenuCommand());
    }

    @Override
    public void init() {
        this.registerSubCommands(new AdminCommand(), new ExitCommand(), new LockCommand(), new TrustCommand(), new UnlockCommand(), new UntrustCommand(), new ViewCommand(), new ConfirmTeleportCommand());
        // PlayerCommand takes this root command in its constructor and is registered after the
        // other eight.
        this.registerSubCommand(new PlayerCommand(this));
    }

    @Override
    protected CommandExecutor getShortcut(AbstractSubCommand command) {
        switch (command.getName()) {
            case "lock":
                return new me.selsarel.chestprotect.commands.shortcut.LockCommand();
            case "unlock":
                return new UnlockExecutor();
            case "trust":
                return new TrustExecutor();
            // Any name other than lock, unlock or trust falls through to UntrustExecutor; for
            // example, "exit" gets that executor too.
            default:
                return new UntrustExecutor();
        }
    }
}
