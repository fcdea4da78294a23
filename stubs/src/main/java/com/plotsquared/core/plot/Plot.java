// Stand-in for PlotSquared (no registry serves it in a usable form here): only the members the plug-in calls.
package com.plotsquared.core.plot;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.plotsquared.core.location.Location;

public class Plot {
    final int x1, z1, x2, z2;
    private final UUID owner;
    private final Set<UUID> trusted = new HashSet<>();
    private final Set<UUID> members = new HashSet<>();
    private final Set<Class<?>> flags = new HashSet<>();

    public Plot(int x1, int z1, int x2, int z2, UUID owner) {
        this.x1 = Math.min(x1, x2);
        this.z1 = Math.min(z1, z2);
        this.x2 = Math.max(x1, x2);
        this.z2 = Math.max(z1, z2);
        this.owner = owner;
    }

    boolean contains(Location loc) {
        return loc.position.x >= x1 && loc.position.x <= x2 && loc.position.z >= z1 && loc.position.z <= z2;
    }

    public UUID getOwner() {
        return owner;
    }

    public boolean isOwner(UUID uuid) {
        return owner.equals(uuid);
    }

    public Set<UUID> getTrusted() {
        return trusted;
    }

    public Set<UUID> getMembers() {
        return members;
    }

    /** Owner, trusted or member. */
    public boolean isAdded(UUID uuid) {
        return isOwner(uuid) || trusted.contains(uuid) || members.contains(uuid);
    }

    /** A boolean flag: true when set on this plot. */
    public boolean getFlag(Class<?> flag) {
        return flags.contains(flag);
    }

    public void setFlag(Class<?> flag, boolean value) {
        if (value) flags.add(flag); else flags.remove(flag);
    }
}
