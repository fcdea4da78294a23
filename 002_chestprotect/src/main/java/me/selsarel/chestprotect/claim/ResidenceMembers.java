/*
 * Answers membership for a Residence claim through its trusted flag for online players. The owner
 * comes from the residence, and no member list is offered.
 */
package me.selsarel.chestprotect.claim;

import com.bekvon.bukkit.residence.containers.Flags;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ResidenceMembers extends RegionAccess {

	final ClaimedResidence residence;
	final ResidenceHook hook;


	ResidenceMembers(ResidenceHook hook, ClaimedResidence residence) {
		this.hook = hook;
		this.residence = residence;
	}

	@Override
	public boolean isMember(UUID playerId) {
		// Players that are not online count as members
		Player player = Bukkit.getPlayer(playerId);
		// The last argument is the result used when the flag is not set for the player, so an
		// unset trusted flag means not a member.
		return player == null || residence.getPermissions().playerHas(player, Flags.trusted, false);
	}

	@Override
	public UUID getOwner() {
		return residence.getOwnerUUID();
	}

	@Override
	public boolean isTrusted(UUID playerId) {
		return isMember(playerId);
	}

	@Override
	public Collection getMembers() {
		return Collections.emptyList();
	}
}
