/*
 * Reports membership of an IridiumSkyblock island by asking the team manager for the island's
 * members on each call and mapping them to UUIDs. Trust equals membership, and no real owner is
 * reported.
 */
package me.selsarel.chestprotect.claim;

import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumteams.database.IridiumUser;

import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.common.Constants;

class IridiumMembers extends RegionAccess {

	final Island island;
	final SkyblockHook hook;

	IridiumMembers(SkyblockHook hook, Island island) {
		this.hook = hook;
		this.island = island;
	}

	@Override
	public boolean isMember(UUID playerId) {
		UUID id;
		// Walks a freshly built list and casts each entry, which holds because getMembers puts
		// only UUIDs in it; an island with no members gives false.
		for (Object obj : getMembers()) {
			id = (UUID) obj;
			if (id.equals(playerId)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public UUID getOwner() {
		return Constants.NIL_UUID;
	}

	@Override
	public boolean isTrusted(UUID playerId) {
		return isMember(playerId);
	}

	@Override
	public Collection getMembers() {
		return IridiumSkyblock.getInstance().getTeamManager().getMembersOnIsland(island).stream()
				.map(IridiumUser::getUuid)
				.collect(Collectors.toList());
	}
}
