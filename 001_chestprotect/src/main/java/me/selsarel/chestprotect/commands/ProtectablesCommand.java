/*
 * Reload subcommand of the admin command that also reloads the plugin's protectables list once the
 * inherited reload has finished.
 */
package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.command.builtin.ReloadCommand;

class ProtectablesCommand extends ReloadCommand {
    final AdminCommand adminCommand;

    ProtectablesCommand(AdminCommand adminCommand) {
        super();
        this.adminCommand = adminCommand;
    }

    @Override
    protected void onAfterReload() {
        ChestProtect.getPlugin().getProtectables().load();
    }
}
