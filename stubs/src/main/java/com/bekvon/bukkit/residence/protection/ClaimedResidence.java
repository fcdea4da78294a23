// Stand-in for Residence (no registry serves it): only the members the plug-in calls.
package com.bekvon.bukkit.residence.protection;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/** A claimed box (all heights) with an owner and per-player flags. */
public class ClaimedResidence {
    public final String name;
    private final World world;
    private final int x1, z1, x2, z2;
    private final UUID owner;
    private final ResidencePermissions permissions;

    public ClaimedResidence(String name, World world, int x1, int z1, int x2, int z2, UUID owner) {
        this.name = name;
        this.world = world;
        this.x1 = Math.min(x1, x2);
        this.z1 = Math.min(z1, z2);
        this.x2 = Math.max(x1, x2);
        this.z2 = Math.max(z1, z2);
        this.owner = owner;
        this.permissions = new ResidencePermissions(owner);
    }

    /**
     * Every height counts here, unlike Residence, whose areas have vertical bounds.
     */
    public boolean contains(Location loc) {
        return loc.getWorld().equals(world) && loc.getBlockX() >= x1 && loc.getBlockX() <= x2 && loc.getBlockZ() >= z1 && loc.getBlockZ() <= z2;
    }

    public UUID getOwnerUUID() {
        return owner;
    }

    public ResidencePermissions getPermissions() {
        return permissions;
    }
}
