/*
 * Runs a configured action as a command issued by the player: placeholders are resolved first when
 * the flag is set, then each keysToReplace entry is swapped for its replaceWith counterpart. A
 * null player yields false; otherwise performCommand's result is returned.
 */
package me.selsarel.chestprotect.gui.menu;

import org.apache.commons.lang.StringUtils;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

import me.selsarel.chestprotect.core.PluginCore;

/**
 * Executor that lets the player perform a command. Commands wrapped in [C][/C]
 * use {@link ConsoleCommand} instead.
 */
class CommandAction extends AbstractCommandExecutor {

    final boolean placeholders;

    CommandAction(String command, boolean placeholders) {
        super(command);
        this.placeholders = placeholders;
    }

    @Override
    public boolean execute(@Nullable Player player, @Nullable String[] keysToReplace, String[] replaceWith) {
        if (player == null) {
            return false;
        }

        return player.performCommand(StringUtils.replaceEach(
                placeholders ? PluginCore.getInstance().getPlaceholderParser().getString(player, this.command) : this.command, keysToReplace, replaceWith));
    }
}
