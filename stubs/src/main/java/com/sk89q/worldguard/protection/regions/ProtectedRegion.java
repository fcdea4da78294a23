// Stand-in for WorldGuard 7 / WorldEdit 7 (no registry serves them): only the members the plug-in calls.
package com.sk89q.worldguard.protection.regions;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.StateFlag;

public abstract class ProtectedRegion {
    private final String id;
    private final DefaultDomain owners = new DefaultDomain();
    private final DefaultDomain members = new DefaultDomain();
    private final Map<StateFlag, StateFlag.State> flags = new HashMap<>();

    protected ProtectedRegion(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public DefaultDomain getOwners() {
        return owners;
    }

    public DefaultDomain getMembers() {
        return members;
    }

    public boolean isOwner(LocalPlayer player) {
        return owners.contains(player.getUniqueId());
    }

    /**
     * Only the members set is checked here, so owners count as non-members, while WorldGuard's
     * isMember also returns true for owners.
     */
    public boolean isMember(LocalPlayer player) {
        return members.contains(player.getUniqueId());
    }

    public void setFlag(StateFlag flag, StateFlag.State state) {
        flags.put(flag, state);
    }

    public StateFlag.State getFlag(StateFlag flag) {
        return flags.get(flag);
    }

    public abstract boolean contains(int x, int y, int z);

    public abstract boolean intersects(ProtectedRegion other);

    public abstract BlockVector3 getMinimumPoint();

    public abstract BlockVector3 getMaximumPoint();
}
