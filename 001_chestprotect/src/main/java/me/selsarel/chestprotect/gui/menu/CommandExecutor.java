package me.selsarel.chestprotect.gui.menu;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Interface to execute commands/actions.
 */
public interface CommandExecutor {

    /**
     * Execute command.
     * @param player Player
     * @param keysToReplace Keys which are being replaced.
     * @param replaceWith What to replace with.
     * @return success
     */
    boolean execute(@Nullable Player player, @Nullable String[] keysToReplace, String[] replaceWith);
}
