/*
 * Answers membership questions for one WorldGuard region at one location. isMember asks the hook
 * about access at that location, while getOwner, isTrusted and getMembers read the region's owner
 * and member sets directly.
 */
package me.selsarel.chestprotect.claim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;

/**
 * Who owns and belongs to a WorldGuard region: its owners and members.
 */
class WorldGuardMembers extends RegionAccess {
    final WorldGuardHook hook;
    final ProtectedRegion region;
    final Location location;

    WorldGuardMembers(WorldGuardHook hook, ProtectedRegion region, Location location) {
        this.hook = hook;
        this.region = region;
        this.location = location;
    }

    @Override
    public boolean isMember(UUID uuid) {
        return hook.hasAccess(uuid, location, false);
    }

    @Override
    public UUID getOwner() {
        // With several owners, the first one the set yields is taken; a region without owners
        // gives null.
        return region.getOwners().getUniqueIds().stream().findFirst().orElse(null);
    }

    @Override
    public boolean isTrusted(UUID uuid) {
        return region.getMembers().contains(uuid) || region.getOwners().contains(uuid);
    }

    @Override
    public Collection getMembers() {
        // A player who is both a member and an owner appears twice.
        Collection<UUID> members = new ArrayList<>(region.getMembers().getUniqueIds());
        members.addAll(region.getOwners().getUniqueIds());
        return members;
    }
}
