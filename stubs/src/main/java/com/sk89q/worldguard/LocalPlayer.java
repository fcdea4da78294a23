// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard;

import java.util.UUID;

import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldedit.world.World;

public class LocalPlayer implements RegionAssociable {
    private final UUID uuid;
    private final World world;

    public LocalPlayer(UUID uuid, World world) {
        this.uuid = uuid;
        this.world = world;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public boolean isMemberOf(ProtectedRegion region) {
        return region.isMember(this) || region.isOwner(this);
    }
}
