/*
 * Keeps a concurrent map from UUID to PlayerInfo as the server's name cache. getUser is where
 * entries are created, named from Bukkit's offline player, so lookups, joins and resolve all share
 * those entries; reset drops unnamed ones so they are built again. Name lookups prefer live data:
 * an online player first, then the cache, then the server's offline players.
 */
package me.selsarel.chestprotect.core.user;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.data.model.PlayerInfoImpl;
import me.selsarel.chestprotect.player.PlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * The players the server knows by UUID and name: filled from playercache.json, on join and by
 * resolving UUIDs through the server's offline players.
 */
public class ServerUser {
    /**
     * Concurrent, so lookups and updates from different threads need no outer lock.
     */
    private final Map<UUID, PlayerInfo> players = new ConcurrentHashMap<>();

    public void addPlayer(PlayerInfo info) {
        // A second info for the same UUID replaces the first.
        players.put(info.getUuid(), info);
    }

    public void handleJoin(Player player) {
        // Creates the entry for a new player; the stored name is then overwritten with the current
        // one, which covers renamed players.
        PlayerInfo info = getUser(player.getUniqueId());
        info.setName(player.getName());
        // For a PlayerInfoImpl this sets lastSeen to the join time.
        info.unload();
    }

    /** Known player, or a new entry named after the server's offline player. */
    public PlayerInfo getUser(UUID uuid) {
        // computeIfAbsent creates at most one entry per UUID; the offline player's name may be
        // null for a UUID the server never saw, and reset drops such entries.
        return players.computeIfAbsent(uuid, id -> new PlayerInfoImpl(id, Bukkit.getOfflinePlayer(id).getName()));
    }

    public void resolve(UUID uuid) {
        PlayerInfo info = getUser(uuid);
        // Only a missing name is looked up again; a known name is kept.
        if (info.getName() == null) {
            info.setName(Bukkit.getOfflinePlayer(uuid).getName());
        }
    }

    /** Drops the entries whose name could not be resolved, so they are resolved again. */
    public void reset() {
        players.values().removeIf(info -> info.getName() == null);
    }

    public void remove(UUID uuid) {
        players.remove(uuid);
    }

    public Collection<PlayerInfo> getPlayers() {
        return players.values();
    }

    public Collection<PlayerInfo> getAll() {
        return players.values();
    }

    public String getName(UUID uuid) {
        // A UUID that is offline, uncached and unknown to the server falls through every step and
        // gives its text form, so the result is never null.
        Player online = Bukkit.getPlayer(uuid);
        if (online != null) {
            return online.getName();
        }
        PlayerInfo info = players.get(uuid);
        if (info != null && info.getName() != null) {
            return info.getName();
        }
        String name = Bukkit.getOfflinePlayer(uuid).getName();
        return name != null ? name : uuid.toString();
    }

    /** Towny knows residents by name. */
    public String getResident(UUID uuid) {
        return getName(uuid);
    }

    public ItemStack getHead(UUID uuid) {
        return PluginCore.getInstance().getHeads().getHead(uuid);
    }

    /** Online player first, then a known name, ignoring case. */
    @Nullable
    public PlayerInfo getPlayer(String name, boolean nullAsDefault) {
        // Only an online player with this name matches here; the later steps compare ignoring
        // case.
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return getUser(online.getUniqueId());
        }
        for (PlayerInfo info : players.values()) {
            if (name.equalsIgnoreCase(info.getName())) {
                return info;
            }
        }
        // Scanning all offline players is the slowest step, so it runs last and only when neither
        // the online list nor the cache knows the name.
        for (OfflinePlayer offline : Bukkit.getOfflinePlayers()) {
            if (name.equalsIgnoreCase(offline.getName())) {
                return getUser(offline.getUniqueId());
            }
        }
        // With nullAsDefault an unknown name maps to the entry for DEFAULT_UUID, which getUser
        // creates if needed; otherwise null.
        return nullAsDefault ? getUser(ChestProtect.Defaults.DEFAULT_UUID) : null;
    }

    @Nullable
    public PlayerInfo findPlayerData(String name) {
        return getPlayer(name, false);
    }

    @Nullable
    public UUID getUuid(String name, boolean nullAsDefault) {
        PlayerInfo info = getPlayer(name, nullAsDefault);
        return info != null ? info.getUuid() : null;
    }

    public UUID getUuid(String name) {
        // nullAsDefault is true here, so an unknown name gives DEFAULT_UUID rather than null.
        return getUuid(name, true);
    }

    @Nullable
    public UUID findUUID(String name, boolean nullAsDefault) {
        return getUuid(name, nullAsDefault);
    }
}
