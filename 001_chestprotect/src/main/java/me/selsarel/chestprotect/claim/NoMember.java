/*
 * Membership that rejects every UUID; the plot hook returns it in plot worlds where no plot stands
 * at the location.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

class NoMember extends Membership {
    final PlotSquaredHook hook;

    NoMember(PlotSquaredHook hook) {
        this.hook = hook;
    }

    @Override
    public boolean isMember(UUID uuid) {
        return false;
    }
}
