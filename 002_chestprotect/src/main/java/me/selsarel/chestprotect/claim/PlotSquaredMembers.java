/*
 * Maps PlotSquared plot roles onto membership: the owner and added players count as members and as
 * trusted.
 */
package me.selsarel.chestprotect.claim;

import com.plotsquared.core.plot.Plot;

import java.util.Collection;
import java.util.UUID;

class PlotSquaredMembers extends RegionAccess {

	final Plot plot;
	final PlotSquaredProvider provider;

	PlotSquaredMembers(PlotSquaredProvider provider, Plot plot) {
		this.provider = provider;
		this.plot = plot;
	}

	@Override
	public boolean isMember(UUID playerId) {
		return plot.isOwner(playerId) || plot.isAdded(playerId);
	}

	@Override
	public UUID getOwner() {
		return plot.getOwner();
	}

	@Override
	public boolean isTrusted(UUID playerId) {
		return isMember(playerId);
	}

	@Override
	public Collection getMembers() {
		// Returns only the plot's trusted list, so the owner and other added players accepted by
		// isMember need not appear here.
		return plot.getTrusted();
	}
}
