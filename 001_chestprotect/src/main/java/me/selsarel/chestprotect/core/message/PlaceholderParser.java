/*
 * Fills PlaceholderAPI placeholders for players; getString and the Player overload both end in the
 * Entity form.
 */
package me.selsarel.chestprotect.core.message;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Replaces PlaceholderAPI placeholders in a text when PlaceholderAPI runs; else the text stays.
 */
public class PlaceholderParser {

    public String parse(Entity entity, String text) {
        // Null text, a non-player entity or PlaceholderAPI not being enabled each return the text
        // unchanged, so callers need no checks of their own.
        if (text == null || !(entity instanceof Player) || !Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return text;
        }
        return me.clip.placeholderapi.PlaceholderAPI.setPlaceholders((Player) entity, text);
    }

    public String parse(Player player, String text) {
        return parse((Entity) player, text);
    }

    public String getString(Player player, String text) {
        return parse(player, text);
    }
}
