/*
 * Connects SuperiorSkyblock islands to the protection checks; each query first finds the island at
 * a location through the API. Block actions are decided by the island privilege named for them,
 * and locations outside islands are refused. Access checks accept the island owner, members and
 * coop players, and use a caller default outside islands. Two listeners act once uncoop or disband
 * events have gone through: each builds an area from the island's corners and asks the protection
 * registry to refresh either one member or the whole area.
 */
package me.selsarel.chestprotect.claim;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.events.IslandUncoopPlayerEvent;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.island.IslandPrivilege;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import java.util.UUID;

import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.regions.ProtectionType;
import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;
import me.selsarel.chestprotect.core.storage.position.Coordinate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SuperiorSkyblockHook extends ProtectionHook2 implements Listener {

	public SuperiorSkyblockHook(String plugin) {
		super(plugin, true);
		register();
	}

	@Override
	public boolean canBreak(Player player, Block block) {
		// The privilege is looked up by name on each call rather than held in a field.
		return hasPrivilegeAt(player, block.getLocation(), IslandPrivilege.getByName("BREAK"));
	}

	@Override
	public boolean canPlace(Player player, Block block) {
		return hasPrivilegeAt(player, block.getLocation(), IslandPrivilege.getByName("BUILD"));
	}

	@Override
	public boolean canInteract(Player player, Block block) {
		return hasPrivilegeAt(player, block.getLocation(), IslandPrivilege.getByName("INTERACT"));
	}

	@Override
	public boolean canUseMaterial(Player player, Location location, Material material) {
		// The material is not consulted; use falls back to island access, with false outside
		// islands.
		return hasAccess(player, location, false);
	}

	private RegionAccess membersOf(Island island) {
		return new IslandAccess(this, island);
	}

	@Override
	@Nullable
	public RegionAccess getRegion(Location location) {
		Island island = getIslandAt(location);
		return island == null ? null : membersOf(island);
	}

	@Override
	public @NotNull ProtectionType getType2() {
		return ProtectionType.SKYBLOCK;
	}

	@Override
	public boolean isWorldEnabled(World world) {
		return SuperiorSkyblockAPI.getGrid().isIslandsWorld(world);
	}

	@Override
	public boolean isOwner(UUID playerId, Location location) {
		Island island = getIslandAt(location);
		if (island == null) {
			return false;
		}

		// Compares against the owner's UUID, so an id that matches no owner simply gives false.
		return island.getOwner().getUniqueId().equals(playerId);
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean hasClaim(Location location) {
		return getIslandAt(location) != null;
	}

	@Override
	public final boolean canPickup(@NotNull Player player, @NotNull Location location) {
		return hasPrivilegeAt(player, location, IslandPrivilege.getByName("PICKUP_DROPS"));
	}

	@Override
	public boolean hasAccess(Player player, Location location, boolean defaultValue) {
		return hasAccess(player.getUniqueId(), location, defaultValue);
	}

	@Override
	public boolean hasAccess(UUID playerId, Location location, boolean defaultValue) {
		Island island = getIslandAt(location);
		if (island == null) {
			return defaultValue;
		}

		// The owner is accepted before the SuperiorPlayer lookup, which is then needed only for
		// the member and coop tests.
		if (island.getOwner().getUniqueId().equals(playerId)) {
			return true;
		}

		SuperiorPlayer player = SuperiorSkyblockAPI.getPlayer(playerId);
		return island.isMember(player) || island.isCoop(player);
	}

	/**
	 * MONITOR priority with ignoreCancelled means this runs after other handlers and only for
	 * uncoops that were not cancelled.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onIslandUncoop(IslandUncoopPlayerEvent e) {
		Island island = e.getIsland();
		Location min = island.getMinimum();
		Location max = island.getMaximum();
		// The area spans the island's minimum and maximum corners, in the world of the minimum
		// corner.
		ClaimArea region = new ClaimArea(this, min.getWorld(), new Coordinate(min), new Coordinate(max));

		ProtectionRegistry.getInstance().refreshMember(region, e.getTarget().getUniqueId());
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onIslandDisband(IslandDisbandEvent e) {
		Island island = e.getIsland();
		Location min = island.getMinimum();
		Location max = island.getMaximum();

		ClaimArea region = new ClaimArea(this, min.getWorld(), new Coordinate(min), new Coordinate(max));

		// The whole area is refreshed rather than one member, since no single target player is
		// involved.
		ProtectionRegistry.getInstance().refreshArea(region);
	}

	@Override
	public void checkLocation(Location location) {
		// Only performs the lookup; the island found is discarded.
		getIslandAt(location);
	}

	private boolean hasPrivilegeAt(Player player, Location location, IslandPrivilege islandPrivilege) {
		Island island = getIslandAt(location);
		// Outside an island the answer is false whatever the privilege; inside, the Bukkit player
		// is converted to a SuperiorPlayer for the permission test.
		return island != null && island.hasPermission(SuperiorSkyblockAPI.getPlayer(player), islandPrivilege);
	}

	private Island getIslandAt(Location location) {
		return SuperiorSkyblockAPI.getIslandAt(location);
	}
}
