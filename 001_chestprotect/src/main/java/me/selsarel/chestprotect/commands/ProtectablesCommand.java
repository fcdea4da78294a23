package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.command.builtin.BuiltinCommand;

class ProtectablesCommand extends BuiltinCommand {
    final AdminCommand adminCommand;

    ProtectablesCommand(AdminCommand adminCommand) {
        super();
        this.adminCommand = adminCommand;
    }

    @Override
    protected void runAction() {
        ChestProtect.getPlugin().getProtectables().reload();
    }
}
