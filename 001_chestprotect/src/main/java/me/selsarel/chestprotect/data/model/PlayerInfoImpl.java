/*
 * A player's UUID, name and last-seen time, built either fresh or from a JSON object in the form
 * toJson writes. The name may be null until it is resolved, and such entries report themselves
 * unsaveable.
 */
package me.selsarel.chestprotect.data.model;

import java.util.UUID;

import com.google.gson.JsonObject;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.PlayerInfo;

import org.bukkit.inventory.ItemStack;

/**
 * PlayerInfo kept in the name cache and saved to playercache.json.
 */
public class PlayerInfoImpl implements PlayerInfo {
    private final UUID uuid;
    private String name;
    private long lastSeen;

    public PlayerInfoImpl(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
        // A new entry counts as seen now.
        this.lastSeen = System.currentTimeMillis();
    }

    public PlayerInfoImpl(JsonObject json) {
        this.uuid = UUID.fromString(json.get("uuid").getAsString());
        // A missing name stays null and a missing lastSeen becomes now; a missing or malformed
        // uuid throws, so no object is built without one.
        this.name = json.has("name") ? json.get("name").getAsString() : null;
        this.lastSeen = json.has("lastSeen") ? json.get("lastSeen").getAsLong() : System.currentTimeMillis();
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getLastSeen() {
        return lastSeen;
    }

    @Override
    public void unload() {
        // ServerUser also calls this on join, so lastSeen holds the time of the latest join or
        // unload.
        lastSeen = System.currentTimeMillis();
    }

    @Override
    public boolean isSaveable() {
        // An unresolved name keeps the entry out of the save.
        return name != null;
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid.toString());
        json.addProperty("name", name);
        json.addProperty("lastSeen", lastSeen);
        return json;
    }

    @Override
    public ItemStack getItem() {
        return PluginCore.getInstance().getHeads().getHead(uuid);
    }

    @Override
    public String toString() {
        // An unresolved name prints as "null" before the UUID.
        return name + " (" + uuid + ")";
    }
}
