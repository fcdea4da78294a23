/*
 * Region checks backed by UltraRegions: block break, place, pickup and interact always pass, while
 * ownership and access come from the region found at a location, compared by its UUID. Both
 * lookups query the regions at a point in a managed world, treat fewer than two results as no
 * region and otherwise take the last one. canAccessRange allows a range only when neither of its
 * two corners has such a region. The event and location hooks do nothing.
 */
package me.selsarel.chestprotect.claim;

import java.util.List;
import java.util.UUID;

import me.TechsCode.UltraRegions.UltraRegions;
import me.TechsCode.UltraRegions.selection.XYZ;
import me.TechsCode.UltraRegions.storage.ManagedWorld;
import me.TechsCode.UltraRegions.storage.Region;
import me.selsarel.chestprotect.core.api.world.BlockPosition;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UltraRegionsProvider extends AbstractRegionProvider {

    public UltraRegionsProvider(@NotNull String plugin) {
        super(plugin);
        register();
    }

    @Override
    public boolean canBreak(@NotNull Player player, @NotNull Block block) {
        return true;
    }

    @Override
    public boolean canPlace(@NotNull Player player, @NotNull Block block) {
        return true;
    }

    @Override
    public boolean canPickup(@NotNull Player player, @NotNull Location loc) {
        return true;
    }

    @Override
    public boolean canAccessRange(@Nullable Player player, @NotNull BlockPosition min, @NotNull BlockPosition max) {
        // Only the two corners are queried. Example: a min corner with one region counts as none
        // and a max corner has zero, so the range is allowed.
        return findRegion(min.getWorld(), min.getBlockX(), min.getBlockY(), min.getBlockZ()) == null &&
                findRegion(max.getWorld(), max.getBlockX(), max.getBlockY(), max.getBlockZ()) == null;
    }

    @Override
    public boolean canInteract(@NotNull Player player, @NotNull Block block) {
        return true;
    }

    @Override
    public boolean canUseMaterial(Player player, @NotNull Location location, @NotNull Material material) {
        return hasAccess(player, location, false);
    }

    @Override
    @Nullable
    public RegionAccess getRegion(@NotNull Location location) {
        // Null when the point has no region under the two-result rule.
        Region skyIsland = getRegionAt(location);
        return skyIsland == null ? null : new UltraRegionsAccess(this, skyIsland);
    }

    @Override
    public boolean isOwner(@NotNull UUID player, @NotNull Location location) {
        Region skyIsland = getRegionAt(location);
        // True only when the region's UUID equals the player.
        return skyIsland != null && player.equals(skyIsland.getUuid());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean hasRegion(@Nullable Location location) {
        return getRegionAt(location) != null;
    }

    @Override
    public boolean hasAccess(Player player, @NotNull Location location, boolean defaultValue) {
        return hasAccess(player.getUniqueId(), location, defaultValue);
    }

    @Override
    public boolean hasAccess(@NotNull UUID player, Location location, boolean defaultValue) {
        // The default applies only when there is no region; otherwise only a matching region UUID
        // grants access.
        Region skyIsland = getRegionAt(location);
        if (skyIsland == null) {
            return defaultValue;
        }

        return skyIsland.getUuid().equals(player);
    }

    @Override
    public void handleEvent(Object event) {
    }

    @Override
    public void checkLocation(Location location) {

    }

    @Nullable
    private Region getRegionAt(Location location) {
        // A world that UltraRegions does not manage gives null before any query runs.
        ManagedWorld world = UltraRegions.getAPI().getWorlds().find(location.getWorld()).orElse(null);
        if (world == null) {
            return null;
        }

        List<Region> regions = UltraRegions.getAPI().newRegionQuery(world).location(XYZ.from(location)).getRegions();

        if (regions.size() < 2) {
            // fewer than two regions here counts as no claim
            return null;
        }

        // Example: three regions [A, B, C] at the point give C; with [A] alone the method has
        // already returned null above.
        return regions.get(regions.size() - 1);
    }

    @Nullable
    private Region findRegion(World world, int x, int y, int z) {
        ManagedWorld managedWorld = UltraRegions.getAPI().getWorlds().find(world).orElse(null);
        if (managedWorld == null) {
            return null;
        }

        List<Region> regions = UltraRegions.getAPI().newRegionQuery(managedWorld).location(new XYZ(x, y, z)).getRegions();

        if (regions.size() < 2) {
            // fewer than two regions here counts as no claim
            return null;
        }

        return regions.get(regions.size() - 1);
    }

}
