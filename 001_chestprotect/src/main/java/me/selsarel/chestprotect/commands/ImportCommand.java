/*
 * Starts an import of protection data from the LWC plugin, refusing with a red message when LWC is
 * not enabled. The importer receives the LWC plugin instance and the sender and runs
 * asynchronously, so further progress is only visible in the console.
 */
package me.selsarel.chestprotect.commands;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.lwcimport.LwcImporter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

class ImportCommand extends AbstractSubCommand {
    final AdminCommand adminCommand;

    ImportCommand(AdminCommand adminCommand, String name, boolean console) {
        super(name, console);
        this.adminCommand = adminCommand;
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String[] args) {
        if (!Bukkit.getPluginManager().isPluginEnabled("LWC")) {
            this.messages.sendPrefixed(sender, ChatColor.RED + "LWC needs to be enabled in order to import the data.");
            return false;
        } else {
            this.messages.sendPrefixed(sender, "Starting import from LWC. Look into the console for more info.");
            (new LwcImporter(Bukkit.getPluginManager().getPlugin("LWC"), sender)).importAsync();
            // True only means the import was started, not that it succeeded.
            return true;
        }
    }
}
