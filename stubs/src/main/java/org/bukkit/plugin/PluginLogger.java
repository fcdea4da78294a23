// Stand-in for the Minecraft server API (no registry serves a server): a logger that prefixes a plug-in's name.
package org.bukkit.plugin;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class PluginLogger extends Logger {
    private final String prefix;

    public PluginLogger(Plugin plugin) {
        super(plugin.getName(), null);
        // Bukkit prefers the plugin.yml prefix over the name when one is set.
        this.prefix = "[" + plugin.getName() + "] ";
        setParent(plugin.getServer().getLogger());
    }

    @Override public void log(LogRecord record) {
        record.setMessage(prefix + record.getMessage());
        super.log(record);
    }
}
