package me.selsarel.chestprotect.player;

import java.util.UUID;

import com.google.gson.JsonObject;

import org.bukkit.inventory.ItemStack;

/**
 * A known player: UUID, last name and when the player was last seen.
 */
public interface PlayerInfo {

    UUID getUuid();

    /**
     * getUUID and getUniqueId only forward, so implementations need supply only getUuid.
     */
    default UUID getUUID() {
        return getUuid();
    }

    default UUID getUniqueId() {
        return getUuid();
    }

    String getName();

    default String getPlayerName() {
        return getName();
    }

    void setName(String name);

    long getLastSeen();

    /** Marks the player as seen now, when the player leaves. */
    void unload();

    boolean isSaveable();

    JsonObject toJson();

    ItemStack getItem();

    /**
     * The same item as getItem, under another name.
     */
    default ItemStack getIcon() {
        return getItem();
    }
}
