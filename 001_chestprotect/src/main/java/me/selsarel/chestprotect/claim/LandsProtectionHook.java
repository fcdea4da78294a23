/*
 * Connects the Lands plugin to the protection registry. Each permission query looks up the Lands
 * area at a location and tests a role flag or trust. A missing area denies any flagged action, but
 * for trust checks it returns the caller's fallback. Listener methods at MONITOR priority turn
 * unclaims, land deletions and member edits into registry refreshes. Each builds an area object
 * for the affected chunk, container, selection or bounding box, and the constructor registers the
 * hook with the registry at once.
 */
package me.selsarel.chestprotect.claim;

import java.util.Objects;
import java.util.UUID;

import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;
import me.selsarel.chestprotect.regions.ProtectionType;
import me.selsarel.chestprotect.core.api.world.BlockPosition;
import me.selsarel.chestprotect.core.storage.position.Coordinate;

import me.selsarel.lands.api.LandsIntegration;
import me.selsarel.lands.api.blockworks.BlockCoordinate;
import me.selsarel.lands.api.blockworks.BoundingBox;
import me.selsarel.lands.api.events.ChunkDeleteEvent;
import me.selsarel.lands.api.events.LandBanPlayerEvent;
import me.selsarel.lands.api.events.LandDeleteEvent;
import me.selsarel.lands.api.events.LandUntrustPlayerEvent;
import me.selsarel.lands.api.events.PlayerLeaveLandEvent;
import me.selsarel.lands.api.events.internal.LandMemberEditEvent;
import me.selsarel.lands.api.events.land.claiming.selection.LandUnclaimSelectionEvent;
import me.selsarel.lands.api.flags.type.Flags;
import me.selsarel.lands.api.flags.type.RoleFlag;
import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Container;
import me.selsarel.lands.api.land.Land;
import me.selsarel.lands.api.land.LandArea;
import me.selsarel.lands.api.role.enums.RoleType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LandsProtectionHook extends ProtectionHook implements Listener {

    protected final LandsIntegration lands;

    public LandsProtectionHook(Plugin plugin, String pluginName) {
        // Passing true sets bypassesRegions in the base class, which also resolves the plugin by
        // name.
        super(pluginName, true);

        this.lands = LandsIntegration.of(plugin);
        // register() runs last, so the hook is fully built before the registry receives it.
        register();
    }

    @Override
    public boolean isBreakAllowed(Player player, Block block) {
        return hasRoleFlag(player, block.getLocation(), Flags.BLOCK_BREAK);
    }

    @Override
    public boolean isPlaceAllowed(Player player, Block block) {
        return hasRoleFlag(player, block.getLocation(), Flags.BLOCK_PLACE);
    }

    @Override
    public boolean isRegionAllowed(@Nullable Player player, BlockPosition pos1, BlockPosition pos2) {
        // Only the two corner positions are checked: the selection is allowed when both fall in
        // chunks that belong to no land.
        return !isInArea(pos1.toLocation()) && !isInArea(pos2.toLocation());
    }

    @Override
    public boolean isInteractAllowed(Player player, Block block) {
        return hasRoleFlag(player, block.getLocation(), Flags.INTERACT_GENERAL);
    }

    @Override
    public boolean isMaterialAllowed(Player player, Location location, Material material) {
        // Material does not matter here; only trust is checked, and a location with no area gives
        // false.
        return isTrusted(player, location, false);
    }

    @Override
    public @Nullable Membership getAreaAccess(Location location) {
        Area area = findArea(location);
        return area == null ? null : new LandsTrustAccess(this, area);
    }

    public LandsIntegration getLands() {
        return lands;
    }

    public Area findArea(Location location) {
        return this.lands.getArea(location);
    }

    @Override
    public @NotNull ProtectionType getType() {
        return ProtectionType.CLAIMING;
    }

    @Override
    public boolean hasWorld(World world) {
        return this.lands.getWorld(world) != null;
    }

    @Override
    public boolean isClaimBased() {
        return true;
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        Area area = findArea(location);
        if (area == null) return false;

        // Only an area role whose type is OWNER counts as ownership.
        return area.getRole(uuid).getType() == RoleType.OWNER;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isClaimed(Location location) {
        // Shifting right by 4 turns block coordinates into chunk coordinates, rounding toward
        // negative infinity: block x -17 gives chunk -2, and block x 15 gives chunk 0.
        return this.lands.getLandByChunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4) != null;
    }

    @Override
    public boolean isInArea(Location location) {
        // Uses the same chunk coordinates as isClaimed, but looks them up through
        // getLandByUnloadedChunk.
        return this.lands.getLandByUnloadedChunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4) != null;
    }

    @Override
    public boolean isTrusted(Player player, Location location, boolean ifNoArea) {
        return isTrustedAt(player.getUniqueId(), location, ifNoArea);
    }

    @Override
    public boolean isTrustedAt(UUID uuid, Location location, boolean ifNoArea) {
        Area area = findArea(location);
        // With no area, the caller's ifNoArea decides; otherwise the area's own trust answers.
        return area == null ? ifNoArea : area.isTrusted(uuid);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkDelete(ChunkDeleteEvent e) {
        // Unclaims of any type other than DEFAULT cause no refresh.
        if (e.getUnclaimType() != ChunkDeleteEvent.UnclaimType.DEFAULT) return;
        // requireNonNull fails with a message if the land has no container for the event's world.
        // The refreshed area is built from that container and the event's x and z.
        ProtectionRegistry.getInstance().refreshArea(coordArea(Objects.requireNonNull(e.getLand().getContainer(e.getWorld()), "Container can't be null for unclaim."), e.getX(), e.getZ()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBanPlayer(LandBanPlayerEvent e) {
        onMemberEdit(e);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandDelete(LandDeleteEvent e) {
        ProtectionRegistry registry = ProtectionRegistry.getInstance();
        // Every container of the deleted land becomes its own refresh.
        e.getLand().getContainers().forEach(container -> registry.refreshArea(toArea(container)));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onUnclaimSelection(LandUnclaimSelectionEvent e) {
        // The container is taken for the world of the selection's first corner. The area object
        // also carries the event, so the unclaimed selection can be read from it.
        ProtectionRegistry.getInstance().refreshArea(
                unclaimArea(e, Objects.requireNonNull(e.getLand().getContainer(e.getSelection().getPos1().getWorld()), "Container can't be null for selection."))
        );
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onUntrustPlayer(LandUntrustPlayerEvent e) {
        onMemberEdit(e);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerLeaveLand(PlayerLeaveLandEvent e) {
        onMemberEdit(e);
    }

    /**
     * Empty: this hook pushes changes to the registry from its event handlers instead.
     */
    @Override
    public void refresh(Location location) {}

    private boolean hasRoleFlag(Player player, Location location, RoleFlag flag) {
        Area area = findArea(location);
        if (area == null) return false;

        // No area means the flagged action is denied. The null and false arguments are passed as
        // they stand.
        return area.hasRoleFlag(player, flag, null, false);
    }


    private ClaimArea toArea(Container container) {
        // Each of the three area factories passes this hook twice and the container's Bukkit
        // world. The concrete area type sets how much is refreshed: the whole container, one
        // coordinate, or an unclaimed selection.
        return new LandsClaimArea(this, this, container.getWorld().getWorld(), null, null, container);
    }

    private ClaimArea coordArea(Container container, int x, int z) {
        return new ContainerCoordArea(this, this, container.getWorld().getWorld(), null, null, container, x, z);
    }

    private ClaimArea unclaimArea(LandUnclaimSelectionEvent event, Container container) {
        return new LandsUnclaimArea(this, this, container.getWorld().getWorld(), null, null, container, event);
    }

    /**
     * Shared by the ban, untrust and leave handlers. The scope of the member refresh comes from
     * the event's area: every container of the land, one LandArea's bounding box, or otherwise one
     * land-wide area per container.
     */
    private void onMemberEdit(LandMemberEditEvent e) {
        Land land = e.getLand();
        ProtectionRegistry registry = ProtectionRegistry.getInstance();
        Area area = e.getArea();
        UUID targetUID = e.getTargetUID();

        if (area == null) {
            // the player has been trusted/untrusted from entire land
            land.getContainers().forEach(container -> registry.refreshMember(toArea(container), targetUID));

        } else if (area instanceof LandArea) {
            LandArea landArea = (LandArea) area;
            BoundingBox box = landArea.getBoundingBox();

            // bounding box can be null
            if (box != null) {
                World world = box.getWorld();
                BlockCoordinate min = box.getMin();
                BlockCoordinate max = box.getMax();

                // The box's min and max corners become a ClaimArea, so only that cuboid is
                // refreshed for the target UUID.
                registry.refreshMember(new ClaimArea(this, world,
                        new Coordinate(world, min.getX(), min.getY(), min.getZ()),
                        new Coordinate(world, max.getX(), max.getY(), max.getZ())
                ), targetUID);
            }

        } else {
            // any other area: refresh all containers of the land
            land.getContainers().forEach(container -> registry.refreshMember(new LandContainersArea(this, this, container.getWorld().getWorld(), null, null, land), targetUID));
        }
    }
}
