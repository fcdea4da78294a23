// Stand-in for LWC (no registry serves it): only the members the plug-in calls.
package com.griefcraft.model;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;

/** A protected block; owner and players are kept by name until converted to UUIDs. */
public class Protection {
    private final String world;
    private final int x, y, z;
    private String owner;
    private final List<Permission> permissions = new ArrayList<>();

    public Protection(String owner, String world, int x, int y, int z) {
        this.owner = owner;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getWorld() { return world; }

    public World getBukkitWorld() { return Bukkit.getWorld(world); }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public String getOwner() { return owner; }

    public List<Permission> getPermissions() { return permissions; }

    /** Replaces player names with their UUIDs. */
    public void convertPlayerNamesToUUIDs() {
        owner = toUuid(owner);
        for (Permission permission : permissions) {
            if (permission.getType() == Permission.Type.PLAYER) {
                permission.setName(toUuid(permission.getName()));
            }
        }
    }

    private static String toUuid(String name) {
        return name.length() == 36 ? name : Bukkit.getOfflinePlayer(name).getUniqueId().toString();
    }
}
