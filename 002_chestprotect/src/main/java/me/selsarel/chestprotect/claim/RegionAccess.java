package me.selsarel.chestprotect.claim;

import java.util.Collection;
import java.util.UUID;

/**
 * A read-only view of who owns a claimed region and who belongs to it.
 */
public abstract class RegionAccess {

    public abstract boolean isMember(UUID uuid);

    public abstract UUID getOwner();

    public abstract boolean isTrusted(UUID uuid);

    public abstract Collection getMembers();
}
