// Stand-in for the Minecraft server API (no registry serves a server): something that can run commands and receive messages.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.Server;

public interface CommandSender extends org.bukkit.permissions.Permissible {
    void sendMessage(String message);
    default void sendMessage(String... messages) { for (String m : messages) sendMessage(m); }
    default void sendMessage(BaseComponent component) { spigot().sendMessage(component); }
    /**
     * Gives the class's simple name; in Bukkit each sender implements it.
     */
    default String getName() { return getClass().getSimpleName(); }
    default Server getServer() { return Bukkit.getServer(); }
    CommandSender.Spigot spigot();

    /** Component messages; the stand-in flattens them to legacy text and sends them as a plain message. */
    class Spigot {
        private final CommandSender sender;

        public Spigot() { this(null); }
        public Spigot(CommandSender sender) { this.sender = sender; }

        public void sendMessage(BaseComponent component) { sendMessage(new BaseComponent[] {component}); }

        public void sendMessage(BaseComponent... components) {
            if (sender != null) sender.sendMessage(BaseComponent.toLegacyText(components)); // an entity gets nothing
        }
    }
}
