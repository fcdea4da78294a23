package me.selsarel.chestprotect.messages;

import org.bukkit.ChatColor;

/**
 * Makes a value safe to put into a chat click command.
 */
final class CommandSanitizer {

    private CommandSanitizer() {
    }

    /**
     * The server refuses commands that hold colour codes, so they are stripped.
     */
    static String sanitize(String value) {
        // Only colour codes are removed; all other characters pass through unchanged.
        return ChatColor.stripColor(value);
    }
}
