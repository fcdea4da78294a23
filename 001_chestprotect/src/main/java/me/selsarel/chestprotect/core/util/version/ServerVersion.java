package me.selsarel.chestprotect.core.util.version;

import org.bukkit.plugin.Plugin;

/**
 * Server version groups that decide which owner store and colour translation are used.
 */
public enum ServerVersion {
    v1_14, v1_15, v1_16;

    /**
     * Reads the minor version from the server's Bukkit version ("1.20.4-R0.1-SNAPSHOT"); 1.16 and
     * newer share v1_16.
     */
    public static ServerVersion detect(Plugin plugin) {
        String[] parts = plugin.getServer().getBukkitVersion().split("[.-]");
        // A version without a dot counts as 1.16. A non-numeric minor part throws
        // NumberFormatException.
        int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 16;
        return minor <= 14 ? v1_14 : minor == 15 ? v1_15 : v1_16;
    }
}
