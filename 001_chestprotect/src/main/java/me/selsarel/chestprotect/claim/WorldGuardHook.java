/*
 * Adapts WorldGuard regions to the protection hook API. A map from world to WorldGuard region
 * manager backs every location and cuboid lookup; it is filled only when listeners are reloaded,
 * and until then lookups find no manager. Break, place and interact use WorldGuard's region query
 * with its built-in flags. Trust uses region membership plus WorldGuard's bypass check. An
 * optional custom StateFlag, registered in onRegister when the registry names one, governs
 * selections and hasAccessAt.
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
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.core.util.world.block.BlockPos;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class WorldGuardHook extends RegionHookBase {

    /**
     * Stays null until onRegister registers the custom flag. While it is null, isRegionAllowed
     * refuses any selection that overlaps regions, and hasAccessAt falls back to trust.
     */
    @Nullable
    private StateFlag flag;

    /**
     * Maps a Bukkit World to its RegionManager. The map uses raw types, so values are cast when
     * read, and only managers whose name matches a loaded Bukkit world are stored.
     */
    private final Map regionsByWorld = new HashMap();

    public WorldGuardHook(String pluginName) {
        super(pluginName);

        register();
    }

    @Override
    public boolean isBreakAllowed(Player player, Block block) {
        return testFlag(player, block.getLocation(), Flags.BLOCK_BREAK);
    }

    @Override
    public boolean isPlaceAllowed(Player player, Block block) {
        return isPlaceAllowed(player, block.getLocation());
    }

    @Override
    public boolean isPlaceAllowed(Player player, Location location) {
        return testFlag(player, location, Flags.BLOCK_PLACE);
    }

    @Override
    public boolean isInAreaBetween(BlockPos pos1, BlockPos pos2) {
        ApplicableRegionSet set = getRegionSet(pos1, pos2);
        // When ProtectionRegistry.allowEmptyRegions is true, getRegionSet returns an empty set
        // instead of null, so the size check still yields false.
        return set != null && set.size() != 0;
    }

    protected ApplicableRegionSet getRegionSet(BlockPos pos1, BlockPos pos2) {
        // Builds a temporary cuboid named "check" between the two corners and asks the manager of
        // pos1's world which regions overlap it.
        ApplicableRegionSet set = getApplicableRegions(pos1.world, new ProtectedCuboidRegion("check",
                BlockVector3.at(pos1.x, pos1.y, pos1.z),
                BlockVector3.at(pos2.x, pos2.y, pos2.z)
        ));

        // Null means there are no regions to consider: either the world has no manager, or the set
        // is empty while allowEmptyRegions is false. For example, with allowEmptyRegions true and
        // no overlaps, the empty set is returned as is.
        return set == null || (set.size() == 0 && !ProtectionRegistry.allowEmptyRegions) ? null : set;
    }

    @Override
    public boolean isRegionAllowed(Player player, BlockPos pos1, BlockPos pos2) {
        ApplicableRegionSet set = getRegionSet(pos1, pos2);
        // With no overlapping regions, the selection is allowed.
        if (set == null) return true;

        if (this.flag != null) {
            // Without a player, the flag is tested for a RegionOverlapAssociation built from an
            // empty set of regions.
            if (player == null) return set.testState(new RegionOverlapAssociation(Collections.emptySet()), this.flag);
            LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
            return set.testState(localPlayer, this.flag);
        }

        // With no custom flag registered, any selection that overlaps regions is refused.
        return false;
    }

    @Override
    public boolean isInteractAllowed(Player player, Block block) {
        return testFlag(player, block.getLocation(), Flags.INTERACT);
    }

    @Override
    public boolean hasAccessAt(Player player, Location location, boolean allowIfNoRegion) {
        if (this.flag == null) return super.hasAccessAt(player, location, allowIfNoRegion);
        ApplicableRegionSet set = getRegionsAt(location);
        // Uses the same empty-set rule as getRegionSet; with no regions to consider, the caller's
        // allowIfNoRegion decides.
        if (set == null || (set.size() == 0 && !ProtectionRegistry.allowEmptyRegions)) return allowIfNoRegion;

        LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
        return set.testState(localPlayer, this.flag);
    }

    @Override
    public boolean isMaterialAllowed(Player player, Location location, Material material) {
        return isTrusted(player, location, false);
    }

    @Override
    public @Nullable Membership getAreaAccess(Location location) {
        ProtectedRegion region = findArea(location);
        return region == null ? null : new RegionArea(this, region);
    }

    @Override
    public boolean hasWorld(World world) {
        // True only for worlds recorded by the last reloadListeners.
        return this.regionsByWorld.containsKey(world);
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        Player player = Bukkit.getPlayer(uuid);
        // Ownership can only be checked for an online player; an offline UUID gives false.
        if (player == null) return false;

        ApplicableRegionSet set = getRegionsAt(location);
        if (set == null || set.size() == 0) return false;

        // isOwnerOfAll requires ownership of every region in the set, not just one.
        return set.isOwnerOfAll(WorldGuardPlugin.inst().wrapPlayer(player));
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isClaimed(Location location) {
        return findArea(location) != null;
    }

    @Override
    public boolean isRegionBased() {
        return true;
    }

    @Override
    public boolean isTrusted(Player player, Location location, boolean ifNoArea) {
        ProtectedRegion area = findArea(location);
        // Only the first region found at the location is consulted.
        if (area == null) return ifNoArea;

        LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
        // Membership or ownership of that region, or a WorldGuard bypass in the player's world,
        // grants trust.
        return isMember(area, localPlayer) || WorldGuard.getInstance().getPlatform().getSessionManager().hasBypass(localPlayer, localPlayer.getWorld());
    }

    @Override
    public boolean isTrustedAt(UUID uuid, Location location, boolean ifNoArea) {
        ProtectedRegion area = findArea(location);
        if (area == null) return ifNoArea;

        // Wrapping the offline player lets this work for UUIDs that are not online; the bypass
        // check uses that wrapper's world.
        LocalPlayer player = WorldGuardPlugin.inst().wrapOfflinePlayer(Bukkit.getOfflinePlayer(uuid));
        return isMember(area, player) || WorldGuard.getInstance().getPlatform().getSessionManager().hasBypass(player, player.getWorld());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void reloadListeners() {
        // The base class re-registers event handlers before the world map is rebuilt.
        super.reloadListeners();
        Iterator<RegionManager> iterator = WorldGuard.getInstance().getPlatform().getRegionContainer().getLoaded().iterator();

        while (iterator.hasNext()) {
            RegionManager manager = iterator.next();
            World world = Bukkit.getWorld(manager.getName());
            // Managers whose name matches no loaded Bukkit world are skipped.
            if (world == null) continue;
            // Entries are overwritten but never removed, so a world keeps its last manager across
            // reloads.
            this.regionsByWorld.put(world, manager);
        }
    }

    @Override
    public void onRegister() {

        // check if we should add the flag
        String flagName = ProtectionRegistry.getInstance().flagName;
        // With no flag name configured, no flag is added and the flag field stays null.
        if (flagName == null) return;

        // add flag to WorldGuard's registry
        FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();

        try {
            // create a flag with the flagName, and the default value
            StateFlag flag = new StateFlag(flagName, PluginCore.getInstance().getConfig().getBoolean("integration.flag.default-state"));
            registry.register(flag);
            setFlag(flag);
        } catch (Throwable t) {
            Bukkit.getLogger().warning("Failed to add WorldGuard flag.");
            t.printStackTrace();
        }
    }

    @Override
    public void setFlag(Object flag) {
        // The cast throws ClassCastException for anything that is not a StateFlag. The log line
        // uses the registry's flag name, not the flag object.
        this.flag = (StateFlag) flag;
        ProtectionRegistry registry = ProtectionRegistry.getInstance();
        registry.plugin.getLogger().info("Added flag '" + registry.flagName + "' to the plugin " + getPluginName() + ".");
    }

    @Override
    public void refresh(Location location) {}

    private boolean testFlag(Player player, Location location, StateFlag flag) {
        LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(player);

        // The adapted location carries the world and block coordinates. testState checks the player
        // against the given flag at that point.
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(new com.sk89q.worldedit.util.Location(BukkitAdapter.adapt(location.getWorld()), location.getBlockX(), location.getBlockY(), location.getBlockZ()), localPlayer, flag);
    }

    private ProtectedRegion getGlobalRegion(World world) {
        RegionManager manager = (RegionManager) this.regionsByWorld.get(world);
        // Returns null when the world has no recorded manager.
        return manager == null ? null : manager.getRegion("__global__");
    }

    /**
     * @param location location to look up
     * @return first region at the location or null
     */
    private ProtectedRegion findArea(Location location) {
        ApplicableRegionSet set = getRegionsAt(location);
        // Returns the first region the set's iterator yields, so which region is picked depends on
        // the set's order.
        return set == null || set.size() == 0 ? null : (ProtectedRegion) set.iterator().next();
    }

    @Nullable
    private ApplicableRegionSet getApplicableRegions(World world, ProtectedCuboidRegion region) {
        RegionManager manager = (RegionManager) this.regionsByWorld.get(world);
        return manager == null ? null : manager.getApplicableRegions(region);
    }

    @Nullable
    private ApplicableRegionSet getRegionsAt(Location location) {
        RegionManager manager = (RegionManager) this.regionsByWorld.get(location.getWorld());
        // Block coordinates are used, so any fractional part of the location is dropped.
        return manager == null ? null : manager.getApplicableRegions(BlockVector3.at(location.getBlockX(), location.getBlockY(), location.getBlockZ()));
    }

    private boolean isMember(ProtectedRegion area, LocalPlayer player) {
        // Owners count as members here.
        return area.isMember(player) || area.isOwner(player);
    }
}
