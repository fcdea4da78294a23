// Stand-in for SuperiorSkyblock2 (no registry serves it): only the members the plug-in calls.
package com.bgsoftware.superiorskyblock.api.island;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Location;

/** An island: owner, members and coops; members hold every privilege unless one is taken away, coops and visitors none. */
public class Island {
    private final SuperiorPlayer owner;
    private final Location min, max;
    public final Set<SuperiorPlayer> members = new HashSet<>();
    public final List<SuperiorPlayer> coops = new ArrayList<>();
    public final Set<String> memberDenied = new HashSet<>();

    public Island(SuperiorPlayer owner, Location min, Location max) {
        this.owner = owner;
        this.min = min;
        this.max = max;
    }

    public boolean contains(Location loc) {
        return loc.getWorld().equals(min.getWorld()) && loc.getBlockX() >= min.getBlockX() && loc.getBlockX() <= max.getBlockX()
                && loc.getBlockZ() >= min.getBlockZ() && loc.getBlockZ() <= max.getBlockZ();
    }

    public SuperiorPlayer getOwner() { return owner; }

    public Location getMinimum() { return min; }

    public Location getMaximum() { return max; }

    public boolean isMember(SuperiorPlayer player) {
        return owner.equals(player) || members.contains(player);
    }

    public boolean isCoop(SuperiorPlayer player) {
        return coops.contains(player);
    }

    public List<SuperiorPlayer> getIslandMembers(boolean includeOwner) {
        List<SuperiorPlayer> list = new ArrayList<>(members);
        if (includeOwner) list.add(0, owner);
        return list;
    }

    public List<SuperiorPlayer> getCoopPlayers() {
        return coops;
    }

    /**
     * Only the owner, member set and memberDenied decide here, so coops and visitors never hold a
     * privilege; SuperiorSkyblock checks the player's role and any privileges given to that
     * player.
     */
    public boolean hasPermission(SuperiorPlayer player, IslandPrivilege privilege) {
        return owner.equals(player) || (members.contains(player) && !memberDenied.contains(privilege.getName()));
    }
}
