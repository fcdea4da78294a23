/*
 * Exposes ChestProtect counts and limits to PlaceholderAPI under the identifier "chestprotect".
 * Each request looks up the player's data, lower-cases the placeholder id and matches it against
 * four fixed ids. Counts come from the player data, and limits come from PlayerUtil reading the
 * player by a permission key. Any other id returns a text naming the unknown id.
 */
package me.selsarel.chestprotect.integration.placeholder.expansion;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.util.PlayerUtil;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceholderHook extends PlaceholderExpansion {

    private final String version;
    private final AbstractDataManager dataManager;

    public PlaceholderHook(ChestProtect plugin, AbstractDataManager dataManager) {
        this.version = plugin.getDescription().getVersion();
        this.dataManager = dataManager;
    }

    @Override
    public String getAuthor() {
        return "SampleDev";
    }

    @Override
    public String getIdentifier() {
        return "chestprotect";
    }

    @Override
    public String getPlugin() {
        return "ChestProtect";
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String onPlaceholderRequest(Player p, String id) {
        // The data lookup happens before the id is matched, so it also runs for unknown ids.
        PlayerData data = dataManager.getPlayerCached(p.getUniqueId());
        // Lower-casing makes ids case-insensitive; "Containers_MAX" matches "containers_max".
        String lower = id.toLowerCase();

        switch (lower) {
            case "containers": {
                // The cast on null selects the WorldCache overload of countChests.
                return String.valueOf(data.countChests((WorldCache) null));
            }

            case "entities": {
                return String.valueOf(data.getEntityCount());
            }

            case "containers_max": {
                return String.valueOf(PlayerUtil.getPlayerInt(p, "chestprotect.blocks"));
            }

            case "entities_max": {
                return String.valueOf(PlayerUtil.getPlayerInt(p, "chestprotect.entities"));
            }
        }

        // For example, an id of "Foo" returns "Identifier not found. Name: foo".
        return "Identifier not found. Name: " + lower;
    }
}
