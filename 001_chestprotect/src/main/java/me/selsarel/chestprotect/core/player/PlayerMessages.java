package me.selsarel.chestprotect.core.player;

import org.bukkit.plugin.Plugin;

/**
 * The plug-in the time texts are formatted for (set once by TimeUtil.init).
 */
public class PlayerMessages {
    /**
     * Final, so the plug-in cannot change after construction.
     */
    private final Plugin plugin;

    public PlayerMessages(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
