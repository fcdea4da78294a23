/*
 * Plugin messaging listener that receives messages on the channels it is registered for and
 * discards them; it keeps a ChestProtect2 reference supplied at construction.
 */
package me.selsarel.chestprotect.framework;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

class PluginMessageHandler implements PluginMessageListener {

    final ChestProtect2 plugin;

    PluginMessageHandler(ChestProtect2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @NotNull Player player, @NotNull byte[] message) {
        // Incoming plugin messages are ignored.
    }
}
