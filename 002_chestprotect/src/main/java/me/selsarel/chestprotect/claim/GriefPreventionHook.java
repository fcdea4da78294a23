/*
 * Answers protection questions by looking up the GriefPrevention claim at a location. The lookup
 * uses the data store taken once at construction. Block checks pass only inside a claim whose
 * allow method gives no denial message, so unclaimed spots are refused. Outside claims, the access
 * checks fall back to a caller-supplied default. getRegion wraps a found claim for membership
 * queries.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

import me.selsarel.chestprotect.regions.ProtectionType;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GriefPreventionHook extends ProtectionHook2 {

	/**
	 * Read from the GriefPrevention singleton in the constructor, so that plugin must already be
	 * set up when this hook is built.
	 */
	private final DataStore dataStore;

	public GriefPreventionHook(String plugin) {
		super(plugin, false);
		dataStore = GriefPrevention.instance.dataStore;
		register();
	}

	@Override
	public boolean canBreak(Player player, Block block) {
		Claim claim = getClaimAt(block.getLocation());
		// GriefPrevention's allow methods return null when the action is permitted and a denial
		// message otherwise, hence the null test.
		return claim != null && claim.allowBreak(player, block.getType()) == null;
	}

	@Override
	public boolean canPlace(Player player, Block block) {
		Claim claim = getClaimAt(block.getLocation());
		return claim != null && claim.allowBuild(player, block.getType()) == null;
	}

	@Override
	public boolean canInteract(Player player, Block block) {
		Claim claim = getClaimAt(block.getLocation());
		return claim != null && claim.allowContainers(player) == null;
	}

	@Override
	public boolean canUseMaterial(Player player, Location location, Material material) {
		// The material is ignored; false is passed so an unclaimed location refuses use, whereas
		// canPickup passes true.
		return hasAccess(player, location, false);
	}

	@Override
	@Nullable
	public RegionAccess getRegion(Location location) {
		Claim claim = getClaimAt(location);
		return claim == null ? null : new GriefPreventionClaimCheck(this, claim);
	}

	@Override
	public boolean isOwner(UUID playerId, Location location) {
		return false;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public @NotNull ProtectionType getType2() {
		return ProtectionType.CLAIMING;
	}

	@Override
	public boolean hasClaim(Location location) {
		return getClaimAt(location) != null;
	}

	@Override
	public boolean canPickup(@NotNull Player player, @NotNull Location location) {
		return hasAccess(player, location, true);
	}

	@Override
	public boolean hasAccess(Player player, Location location, boolean defaultValue) {
		return hasAccess(player.getUniqueId(), location, defaultValue);
	}

	@Override
	public boolean hasAccess(UUID playerId, Location location, boolean defaultValue) {
		// Players that are not online are not restricted here
		Player player = Bukkit.getPlayer(playerId);
		if (player == null) {
			return true;
		}

		// Outside a claim the caller's default decides; inside, the claim's access check must
		// return no denial message.
		Claim claim = getClaimAt(location);
		if (claim == null) {
			return defaultValue;
		}

		return claim.allowAccess(player) == null;
	}

	@Override
	public void checkLocation(Location location) {
		getClaimAt(location);
	}

	private Claim getClaimAt(Location location) {
		// False keeps the location's height in the lookup, and null gives no cached claim to try
		// first.
		return dataStore.getClaimAt(location, false, null);
	}
}
