package me.selsarel.chestprotect.claim;

import java.util.Collection;
import java.util.UUID;

/**
 * A read-only view of who owns a claimed region and who belongs to it.
 */
public abstract class RegionAccess extends Membership {

    public abstract boolean isMember(UUID uuid);

    public abstract UUID getOwner();

    /** Some areas answer this as canPickup; each implements one of the two. */
    public boolean isTrusted(UUID uuid) {
        return canPickup(uuid);
    }

    public boolean canPickup(UUID uuid) {
        return isTrusted(uuid);
    }

    public abstract Collection getMembers();
}
