// Stand-in for ProtectionStones (no registry serves it): only the members the plug-in calls. Its regions are the
// WorldGuard stand-in's regions.
package dev.espi.protectionstones;

import java.util.UUID;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;

public final class PSRegion {
    private final ProtectedRegion region;

    private PSRegion(ProtectedRegion region) {
        this.region = region;
    }

    /** The region at the location, or null. */
    public static PSRegion fromLocation(Location location) {
        // First region found, of any kind; ProtectionStones takes only its own.
        ApplicableRegionSet set = WorldGuard.getInstance().getPlatform().getRegionContainer().get(location.getWorld().getName())
                .getApplicableRegions(BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()));
        return set.size() == 0 ? null : new PSRegion(set.iterator().next());
    }

    public boolean isMember(UUID uuid) {
        return region.getMembers().contains(uuid);
    }

    public boolean isOwner(UUID uuid) {
        return region.getOwners().contains(uuid);
    }
}
