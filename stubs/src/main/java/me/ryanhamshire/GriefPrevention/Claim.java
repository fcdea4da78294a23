// Stand-in for GriefPrevention (no registry serves it): only the members the plug-in calls.
package me.ryanhamshire.GriefPrevention;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * A claimed rectangle (all heights). Trust levels: build (implies containers), containers (implies
 * access), access. The allow* checks return null when allowed, else the reason.
 */
public class Claim {
    public enum Trust { ACCESS, CONTAINER, BUILD }

    final World world;
    final int x1, z1, x2, z2;
    final UUID owner;
    final Map<UUID, Trust> trust = new HashMap<>();

    public Claim(World world, int x1, int z1, int x2, int z2, UUID owner) {
        this.world = world;
        this.x1 = Math.min(x1, x2);
        this.z1 = Math.min(z1, z2);
        this.x2 = Math.max(x1, x2);
        this.z2 = Math.max(z1, z2);
        this.owner = owner;
    }

    public boolean contains(Location loc) {
        return loc.getWorld().equals(world) && loc.getBlockX() >= x1 && loc.getBlockX() <= x2 && loc.getBlockZ() >= z1 && loc.getBlockZ() <= z2;
    }

    public UUID getOwnerID() {
        return owner;
    }

    private String allow(Player player, Trust needed) {
        if (player.getUniqueId().equals(owner)) {
            return null;
        }
        // Trust here is per player only; GriefPrevention also grants it to the public and to
        // permission groups.
        Trust has = trust.get(player.getUniqueId());
        return has != null && has.compareTo(needed) >= 0 ? null : "You don't have " + needed.name().toLowerCase() + " trust in this claim.";
    }

    public String allowBuild(Player player, Material material) {
        return allow(player, Trust.BUILD);
    }

    public String allowBreak(Player player, Material material) {
        return allow(player, Trust.BUILD);
    }

    public String allowContainers(Player player) {
        return allow(player, Trust.CONTAINER);
    }

    public String allowAccess(Player player) {
        return allow(player, Trust.ACCESS);
    }
}
