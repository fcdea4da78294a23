/*
 * Membership over one plot: a UUID counts when it owns the plot or has been added to it.
 */
package me.selsarel.chestprotect.claim;

import com.plotsquared.core.plot.Plot;

import java.util.UUID;

class PlotMember extends Membership {
    final Plot plot;
    final PlotSquaredHook hook;

    PlotMember(PlotSquaredHook hook, Plot plot) {
        this.hook = hook;
        this.plot = plot;
    }

    @Override
    public boolean isMember(UUID uuid) {
        return this.plot.isOwner(uuid) || this.plot.isAdded(uuid);
    }
}
