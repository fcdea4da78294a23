// Stand-in for Residence (no registry serves it): only the members the plug-in calls.
package com.bekvon.bukkit.residence.protection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.bekvon.bukkit.residence.containers.Flags;

import org.bukkit.entity.Player;

public class ResidencePermissions {
    private final UUID owner;
    public final Map<String, Boolean> playerFlags = new HashMap<>();

    ResidencePermissions(UUID owner) {
        this.owner = owner;
    }

    /** The owner has every flag; others what was set for them, else def. */
    public boolean playerHas(Player player, Flags flag, boolean def) {
        if (player.getUniqueId().equals(owner)) {
            return true;
        }
        return playerFlags.getOrDefault(player.getUniqueId() + ":" + flag.name(), def);
    }
}
