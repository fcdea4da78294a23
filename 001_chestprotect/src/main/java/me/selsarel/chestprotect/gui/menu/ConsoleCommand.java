/*
 * Runs its command as the server console: when parsePlaceholders is set the core placeholder
 * parser first expands it for the player, then each searchList entry is replaced by the matching
 * replacementList entry, and the dispatch result is returned.
 */
package me.selsarel.chestprotect.gui.menu;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

import me.selsarel.chestprotect.core.PluginCore;

class ConsoleCommand extends AbstractCommandExecutor {
    final boolean parsePlaceholders;

    ConsoleCommand(String command, boolean parsePlaceholders) {
        super(command);
        this.parsePlaceholders = parsePlaceholders;
    }

    @Override
    public boolean execute(@Nullable Player player, @Nullable String[] searchList, String[] replacementList) {
        return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), StringUtils.replaceEach(parsePlaceholders ? PluginCore.getInstance().getPlaceholderParser().parse(player, this.command) : this.command, searchList, replacementList));
    }
}
