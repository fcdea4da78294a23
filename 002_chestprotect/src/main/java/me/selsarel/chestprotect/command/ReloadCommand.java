/*
 * Reload command under admin whose connect override reloads the plugin's protectables.
 */
package me.selsarel.chestprotect.command;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.framework.command.common.BaseReloadCommand;

class ReloadCommand extends BaseReloadCommand {
    final AdminCommand adminCommand;

    ReloadCommand(AdminCommand adminCommand) {
        super();
        this.adminCommand = adminCommand;
    }

    @Override
    protected void connect() {
        ChestProtect.getPlugin().getProtectables().reload();
    }
}
