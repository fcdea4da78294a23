/*
 * Gives PlotSquared areas a membership view that grants nothing: no UUID is a member or trusted,
 * and the member list is empty.
 */
package me.selsarel.chestprotect.claim;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import me.selsarel.chestprotect.core.common.Constants;

class PlotAccess extends RegionAccess {
    final PlotSquaredProvider parent;

    PlotAccess(PlotSquaredProvider parent) {
        this.parent = parent;
    }

    @Override
    public boolean isMember(UUID uuid) {
        return false;
    }

    /**
     * Returns the shared Constants.NIL_UUID constant rather than null, so callers must compare against
     * it.
     */
    @Override
    public UUID getOwner() {
        return Constants.NIL_UUID;
    }

    @Override
    public boolean isTrusted(UUID uuid) {
        // Overriding this also makes the inherited canPickup return false for every UUID, because
        // canPickup calls isTrusted.
        return false;
    }

    @Override
    public Collection getMembers() {
        return Collections.emptyList();
    }
}
