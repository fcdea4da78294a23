/*
 * Reload subcommand that refreshes configuration, language, GUI and executor state in a fixed
 * order, then runs the subclass hook onAfterReload. execute is final, so subclasses extend
 * reloading only through that hook. A Throwable from the hook is logged and makes the command
 * return false; exceptions from the earlier steps are not caught here.
 */
package me.selsarel.chestprotect.core.command.builtin;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.config.ConfigHandler;
import me.selsarel.chestprotect.config.YamlConfigFile;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.gui.config.GuiConfig;
import me.selsarel.chestprotect.gui.menu.Menu;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public abstract class ReloadCommand extends AbstractSubCommand {
    public ReloadCommand() {
        super("reload",true);
    }

    @Override
    public final boolean execute(@NotNull CommandSender sender,String[] args) {
        messages.sendTitle(sender, ChatColor.GREEN + "Reloading", ChatColor.GRAY + "Config and Language");
        ConfigHandler.reloadAll();
        YamlConfigFile.reloadAll();
        messages.reload();
        GuiConfig guiConfig = PluginCore.getInstance().getGuiManager();
        // The GUI manager and menu may be null, and each is then skipped.
        if (guiConfig != null) guiConfig.reload();
        Menu menu = PluginCore.getInstance().getMenu();
        if (menu != null) menu.reloadLanguage();
        PluginCore.getInstance().getExecutor().load();
        // Runs after all file, language, GUI and executor reloads above.
        PluginCore.getInstance().onReload();
        // Sent before the hook runs, so the sender sees success even when onAfterReload then
        // fails.
        messages.sendPrefixed(sender, ChatColor.GRAY + "Config and language successfully reloaded." + ChatColor.RED + " Please note that some values can't be reloaded to provide the best performance for you.");

        try {
            onAfterReload();
            return true;
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to call after reload actions.", e);
            return false;
        }
    }

    protected abstract void onAfterReload();
}
