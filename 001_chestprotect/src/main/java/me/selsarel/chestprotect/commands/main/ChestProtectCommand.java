package me.selsarel.chestprotect.commands.main;

import java.util.Map;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.commands.AdminCommand;
import me.selsarel.chestprotect.commands.ExitCommand;
import me.selsarel.chestprotect.commands.HelpCommand;
import me.selsarel.chestprotect.commands.LockPermissionCommand;
import me.selsarel.chestprotect.commands.PlayerCommand;
import me.selsarel.chestprotect.commands.TrustCommand;
import me.selsarel.chestprotect.commands.UnlockCommand;
import me.selsarel.chestprotect.commands.UntrustCommand;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.command.BaseCommand;
import me.selsarel.chestprotect.core.command.builtin.MenuCommand;

public class ChestProtectCommand extends BaseCommand {
    public ChestProtectCommand() {
        super(ChestProtect.instance, "ChestProtect", "chestprotect", "chestprotect", null);
    }

    public ChestProtectCommand(String command, Map c, MenuCommand menuCommand) {
        super(PluginCore.getInstance().getPlugin(), command, command, "chestprotect", null, c, menuCommand);
    }

    @Override
    public BaseCommand findCommand(String label) {
        return new ChestProtectCommand(label, this.getSubCommandMap(), this.getMenuCommand());
    }

    @Override
    public void init() {
        this.registerSubCommands(new AdminCommand(), new ExitCommand(), new LockPermissionCommand(), new TrustCommand(), new UnlockCommand(), new UntrustCommand(), new HelpCommand());
        this.registerSubCommand(new PlayerCommand(this));
    }
}
