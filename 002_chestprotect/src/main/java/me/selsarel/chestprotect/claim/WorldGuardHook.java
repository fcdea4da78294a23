/*
 * Answers protection questions from WorldGuard regions. loadWorlds must run first: it fills a map
 * from each Bukkit world to its region manager, and membership, ownership, range and placement
 * checks return their fallback for worlds missing from that map. Block break, place, interact and
 * pickup instead go through WorldGuard's own query with its built-in flags. onLoad may register a
 * custom state flag named by the registry; once set, that flag decides range and placement checks.
 * The strictAccess setting decides whether an empty region set still counts.
 */
package me.selsarel.chestprotect.claim;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.association.RegionOverlapAssociation;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.core.api.world.BlockPosition;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorldGuardHook extends AbstractRegionProvider {

	/**
	 * Keyed by Bukkit world and filled only in loadWorlds; a world absent here is treated as
	 * having no regions.
	 */
	private final Map<World, RegionManager> worldManagers = new HashMap<>();
	/**
	 * Set by setFlag once onLoad registers the custom flag. It stays null when no flag name is
	 * configured or registration threw, and the flag-based checks then give other answers.
	 */
	@Nullable
	private StateFlag stateFlag;

	public WorldGuardHook(String plugin) {
		super(plugin);
		register();
	}

	@Override
	public boolean canBreak(Player player, Block block) {
		return testFlagAt(player, block.getLocation(), Flags.BLOCK_BREAK);
	}

	@Override
	public boolean canPlace(Player player, Block block) {
		return canPlace(player, block.getLocation());
	}

	@Override
	public boolean canPlace(Player player, Location location) {
		return testFlagAt(player, location, Flags.BLOCK_PLACE);
	}

	@Override
	public boolean isClaimedInRange(BlockPosition min, BlockPosition max) {
		ApplicableRegionSet set = getRegionsInRange(min, max);
		// With strictAccess on, getRegionsInRange can return an empty set, which still counts as
		// unclaimed here.
		return set != null && set.size() != 0;
	}

	/**
	 * Builds a temporary cuboid named check between the two corners and collects every region
	 * overlapping it. Returns null when the world has no manager, or when nothing overlaps and
	 * strictAccess is off.
	 */
	protected ApplicableRegionSet getRegionsInRange(BlockPosition min, BlockPosition max) {
		ApplicableRegionSet set = getApplicableRegions(min.getWorld(), new ProtectedCuboidRegion("check",
				BlockVector3.at(min.getBlockX(), min.getBlockY(), min.getBlockZ()), BlockVector3.at(max.getBlockX(), max.getBlockY(), max.getBlockZ())));

		// An empty set is only kept when includeEmptySets is enabled
		if (set == null || (set.size() == 0 && !ProtectionRegistry.strictAccess)) {
			return null;
		}

		return set;
	}

	@Override
	public boolean canAccessRange(Player player, BlockPosition min, BlockPosition max) {
		ApplicableRegionSet set = getRegionsInRange(min, max);
		if (set == null) {
			// No regions in range, or a world without a manager, means access is allowed.
			return true;
		}

		StateFlag flag = stateFlag;
		if (flag != null) {
			if (player == null) {
				// Without a player, the test uses an association with no regions, so the flag is
				// evaluated as for a non-member.
				return set.testState(new RegionOverlapAssociation(Collections.emptySet()), flag);
			} else {
				return set.testState(WorldGuardPlugin.inst().wrapPlayer(player), flag);
			}
		}

		// Regions exist but no custom flag is registered, so access is refused.
		return false;
	}

	@Override
	public boolean canInteract(Player player, Block block) {
		return testFlagAt(player, block.getLocation(), Flags.INTERACT);
	}

	@Override
	public boolean canPlaceAt(Player player, Location location, boolean def) {
		StateFlag flag = stateFlag;
		if (flag == null) {
			return super.canPlaceAt(player, location, def);
		}

		ApplicableRegionSet set = getRegionSet(location);
		// Outside regions the caller's default applies; with strictAccess on, an empty set is
		// still tested against the flag instead of returning the default.
		if (set == null || (set.size() == 0 && !ProtectionRegistry.strictAccess)) {
			return def;
		}

		return set.testState(WorldGuardPlugin.inst().wrapPlayer(player), flag);
	}

	@Override
	public boolean canUseMaterial(Player player, Location location, Material material) {
		return hasAccess(player, location, false);
	}

	@Override
	@Nullable
	public RegionAccess getRegion(Location location) {
		ProtectedRegion region = getRegionAt(location);
		return region == null ? null : new WorldGuardMembers(this, region, location);
	}

	@Override
	public boolean isWorldEnabled(World world) {
		return worldManagers.containsKey(world);
	}

	@Override
	public boolean isOwner(UUID playerId, Location location) {
		Player player = Bukkit.getPlayer(playerId);
		if (player == null) {
			return false;
		}

		// Only online players can be checked; the player must own every region at the location,
		// and no regions means not an owner.
		ApplicableRegionSet set = getRegionSet(location);
		if (set == null || set.size() == 0) {
			return false;
		}

		return set.isOwnerOfAll(WorldGuardPlugin.inst().wrapPlayer(player));
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean hasRegion(Location location) {
		return getRegionAt(location) != null;
	}

	@Override
	public boolean requiresLoadedChunk() {
		return true;
	}

	@Override
	public boolean canPickup(@NotNull Player player, @NotNull Location location) {
		return testFlagAt(player, location, Flags.ITEM_PICKUP);
	}


	@Override
	public boolean hasAccess(Player player, Location location, boolean defaultValue) {
		// Only the first applicable region is judged; the player passes as its member or owner, or
		// through WorldGuard's bypass in the player's current world.
		ProtectedRegion region = getRegionAt(location);
		if (region == null) {
			return defaultValue;
		}

		LocalPlayer local = WorldGuardPlugin.inst().wrapPlayer(player);
		return isMemberOrOwner(region, local) || WorldGuard.getInstance().getPlatform().getSessionManager()
				.hasBypass(local, local.getWorld());
	}

	@Override
	public boolean hasAccess(UUID playerId, Location location, boolean defaultValue) {
		ProtectedRegion region = getRegionAt(location);
		if (region == null) {
			return defaultValue;
		}

		// The offline player is wrapped as well, so this form works without the player being
		// online; bypass is then checked in the world the wrapped player reports.
		LocalPlayer offline = WorldGuardPlugin.inst().wrapOfflinePlayer(Bukkit.getOfflinePlayer(playerId));
		return isMemberOrOwner(region, offline) || WorldGuard.getInstance().getPlatform()
				.getSessionManager().hasBypass(offline, offline.getWorld());
	}

	@Override
	public void loadWorlds() {
		super.loadWorlds();

		// Each loaded region manager is matched to a Bukkit world by name. Managers without a
		// loaded Bukkit world are skipped, and an existing entry for the same world is replaced.
		for (RegionManager manager : WorldGuard.getInstance().getPlatform().getRegionContainer().getLoaded()) {
			World world = Bukkit.getWorld(manager.getName());
			if (world == null) {
				continue;
			}

			worldManagers.put(world, manager);
		}
	}

	@Override
	public void onLoad() {
		String filter = ProtectionRegistry.getInstance().regionsName;
		if (filter != null) {
			FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();

			try {
				// The flag's default state comes from the integration.flag.default-state config
				// key. If register throws, for example because the name is already taken, the
				// catch logs it and setFlag is never reached.
				StateFlag flag = new StateFlag(filter, PluginCore.getInstance().getConfig().getBoolean("integration.flag.default-state"));
				registry.register(flag);

				setFlag(flag);
			} catch (Throwable throwable) {
				Bukkit.getLogger().warning("Failed to add WorldGuard flag.");
				throwable.printStackTrace();
			}
		}
	}

	@Override
	public void setFlag(Object flag) {
		// The cast fails with ClassCastException for anything other than a WorldGuard StateFlag.
		this.stateFlag = (StateFlag) flag;
		ProtectionRegistry.getInstance().plugin.getLogger().info("Added flag '" + ProtectionRegistry.getInstance().regionsName + "' to the plugin " + getPluginName() + ".");
	}

	@Override
	public void checkLocation(Location location) {

	}

	private static boolean testFlagAt(Player player, Location location, StateFlag flag) {
		// Uses WorldGuard's own region container query, so it does not depend on worldManagers and
		// works in any world.
		return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
				.testState(BukkitAdapter.adapt(location), WorldGuardPlugin.inst().wrapPlayer(player), flag);
	}

	private ProtectedRegion getGlobalRegion(World world) {
		RegionManager manager = worldManagers.get(world);
		// __global__ is the name WorldGuard gives a world's global region; the result is null when
		// the world has no manager.
		return manager == null ? null : manager.getRegion("__global__");
	}

	private ProtectedRegion getRegionAt(Location location) {
		ApplicableRegionSet set = getRegionSet(location);
		// Takes the first region the set yields, or null for an empty set or a world without a
		// manager.
		return set == null || set.size() == 0 ? null : set.iterator().next();
	}

	@Nullable
	private ApplicableRegionSet getApplicableRegions(World world, ProtectedCuboidRegion region) {
		RegionManager manager = worldManagers.get(world);
		if (manager == null) {
			return null;
		}

		return manager.getApplicableRegions(region);
	}

	@Nullable
	private ApplicableRegionSet getRegionSet(Location location) {
		RegionManager manager = worldManagers.get(location.getWorld());
		if (manager == null) {
			return null;
		}

		return manager.getApplicableRegions(BlockVector3.at(location.getBlockX(),
				location.getBlockY(), location.getBlockZ()));
	}

	private boolean isMemberOrOwner(ProtectedRegion region, LocalPlayer localPlayer) {
		return region.isMember(localPlayer) || region.isOwner(localPlayer);
	}
}
