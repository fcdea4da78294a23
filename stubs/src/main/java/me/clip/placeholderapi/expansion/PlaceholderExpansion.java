// Stand-in for PlaceholderAPI's expansion base (no registry serves PlaceholderAPI): only the members the plug-in calls.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

import me.clip.placeholderapi.PlaceholderAPI;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Name of the plug-in the expansion needs (older API). */
    public String getPlugin() {
        return null;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    public boolean register() {
        // No canRegister check here, unlike PlaceholderAPI.
        return PlaceholderAPI.registerExpansion(this);
    }
}
