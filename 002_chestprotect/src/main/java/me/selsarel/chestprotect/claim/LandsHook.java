/*
 * Adapts the Lands claim plugin to the protection registry. Permission queries look up the Lands
 * area at a location and answer from its role flags or its trust list. MONITOR event handlers turn
 * unclaims, land deletions, bans, untrusts and players leaving into ClaimArea handlers, which they
 * pass to the ChestProtectPlugin instance. Callers that need membership data get areas wrapped in
 * LandsAccess objects.
 */
package me.selsarel.chestprotect.claim;

import java.util.Objects;
import java.util.UUID;

import me.selsarel.chestprotect.core.hook.ChestProtectPlugin;
import me.selsarel.chestprotect.regions.ProtectionType;
import me.selsarel.chestprotect.trust.region.ClaimArea;
import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;
import me.selsarel.lands.api.LandsIntegration;
import me.selsarel.lands.api.blockworks.BlockCoordinate;
import me.selsarel.lands.api.blockworks.BoundingBox;
import me.selsarel.lands.api.events.ChunkDeleteEvent;
import me.selsarel.lands.api.events.LandBanPlayerEvent;
import me.selsarel.lands.api.events.LandDeleteEvent;
import me.selsarel.lands.api.events.LandUntrustPlayerEvent;
import me.selsarel.lands.api.events.PlayerLeaveLandEvent;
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

public class LandsHook extends ProtectionHook2 implements Listener {
    /**
     * Built once from the owning plugin in the constructor; all area, world, land and player
     * lookups below go through it.
     */
    protected final LandsIntegration landsIntegration;

    public LandsHook(Plugin plugin, String pluginName) {
        super(pluginName, true);
        landsIntegration = LandsIntegration.of(plugin);
        // Registration comes last, so the integration field is already assigned when the registry
        // receives this hook.
        register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        // Goes through hasRoleFlag, so breaking outside any Lands area is refused, and inside one
        // the player's role must carry BLOCK_BREAK.
        return hasRoleFlag(player, block.getLocation(), Flags.BLOCK_BREAK);
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return hasRoleFlag(player, block.getLocation(), Flags.BLOCK_PLACE);
    }

    @Override
    public boolean canAccessRange(@Nullable Player player, BlockPosition min, BlockPosition max) {
        // Only the two corner locations are looked up; the range is allowed when neither corner's
        // chunk belongs to a land.
        return !isClaimed(min.toLocation()) && !isClaimed(max.toLocation());
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        return hasRoleFlag(player, block.getLocation(), Flags.INTERACT_GENERAL);
    }

    @Override
    public boolean canUseMaterial(Player player, Location location, Material material) {
        // The material is ignored and the default is false, so a location outside every area is
        // refused, and inside one the area's trust check decides.
        return hasAccess(player, location, false);
    }

    private RegionAccess wrapArea(Area area) {
        return new LandsAccess(this, area);
    }

    @Override
    @Nullable
    public RegionAccess getRegion(Location location) {
        Area area = getArea(location);
        // A null area means the location is unclaimed, so callers get null rather than an access
        // wrapper.
        return area == null ? null : wrapArea(area);
    }

    public LandsIntegration getLandsIntegration() {
        return landsIntegration;
    }

    public Area getArea(Location location) {
        return landsIntegration.getArea(location);
    }

    @Override
    public @NotNull
    ProtectionType getType2() {
        return ProtectionType.CLAIMING;
    }

    @Override
    public boolean isWorldEnabled(World world) {
        // A world counts as enabled only when Lands returns a world object for it, so worlds that
        // Lands does not manage report false.
        return landsIntegration.getWorld(world) != null;
    }

    @Override
    public boolean isGlobal() {
        return true;
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        Area area = getArea(location);

        if (area == null) {
            return false;
        }

        // Only a role whose type is OWNER counts; any other role returns false, and unclaimed
        // locations already returned false above.
        return area.getRole(uuid).getType() == RoleType.OWNER;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean hasClaim(Location location) {
        // block coordinates shifted by 4 give the chunk coordinates
        return landsIntegration.getLandByChunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4) != null;
    }

    @Override
    public boolean canPickup(@NotNull Player player, @NotNull Location location) {
        return hasRoleFlag(player, location, Flags.ITEM_PICKUP);
    }

    @Override
    public boolean isClaimed(Location location) {
        // Uses the same chunk arithmetic as hasClaim but goes through the unloaded-chunk lookup;
        // the arithmetic shift floors, so block x -1 maps to chunk -1 and x 31 maps to chunk 1.
        return landsIntegration.getLandByUnloadedChunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4) != null;
    }

    @Override
    public boolean hasAccess(Player player, Location location, boolean def) {
        return hasAccess(player.getUniqueId(), location, def);
    }

    @Override
    public boolean hasAccess(UUID uuid, Location location, boolean def) {
        Area area = getArea(location);
        if (area == null) {
            // Unclaimed locations fall back to the caller's default.
            return def;
        }
        // Inside an area only its trust list decides; roles and flags play no part here.
        return area.isTrusted(uuid);
    }

    /**
     * MONITOR with ignoreCancelled means these handlers run after the other listeners and are
     * skipped when the event was cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkDelete(ChunkDeleteEvent event) {
        // Only the default unclaim type is handled; other types return without any cleanup.
        if (event.getUnclaimType() != ChunkDeleteEvent.UnclaimType.DEFAULT) {
            return;
        }

        // The chunk x and z go to a block handler built on the land's container for the event's
        // world. A missing container throws NullPointerException with the given message instead of
        // passing null on.
        ChestProtectPlugin.getInstance().handleUnclaim(createBlockHandler(
                event.getPlayerUID(),
                Objects.requireNonNull(event.getLand().getContainer(event.getWorld()),
                        "Container can't be null for unclaim."), event.getX(), event.getZ()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandBanPlayer(LandBanPlayerEvent event) {
        handleLandEvent(event.getLand(), event.getArea(), event.getPlayerUID(), event.getTargetUUID());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandDelete(LandDeleteEvent event) {
        ChestProtectPlugin plugin = ChestProtectPlugin.getInstance();
        // A deleted land may hold containers in several worlds, so one unclaim handler is sent per
        // container.
        event.getLand().getContainers().forEach(container -> plugin.handleUnclaim(createContainerHandler(event.getPlayerUID(), container)));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onUnclaimSelection(LandUnclaimSelectionEvent event) {
        // The container is taken for the world of the selection's first corner.
        ChestProtectPlugin.getInstance().handleUnclaim(createSelectionHandler(event,
                Objects.requireNonNull(event.getLand().getContainer(event.getSelection().getPos1().getWorld()), "Container can't be null for selection.")));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onLandUntrustPlayer(LandUntrustPlayerEvent event) {
        handleLandEvent(event.getLand(), event.getArea(), event.getPlayerUID(), event.getTargetUUID());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerLeaveLand(PlayerLeaveLandEvent event) {
        UUID player = event.getPlayerUID();
        // The leaving player is passed both as the acting owner and as the affected player.
        handleLandEvent(event.getLand(), event.getArea(), player, player);
    }

    @Override
    public void checkLocation(Location location) {

    }

    /**
     * Returns false for unclaimed locations, so every action checked through here is denied
     * outside Lands areas. A player unknown to Lands makes requireNonNull throw
     * NullPointerException rather than return false.
     */
    private boolean hasRoleFlag(Player player, Location location, RoleFlag roleFlag) {
        Area area = getArea(location);

        if (area == null) {
            return false;
        }

        return area.hasRoleFlag(
                Objects.requireNonNull(landsIntegration.getLandPlayer(player.getUniqueId()), "landPlayer can't be null"),
                roleFlag,
                null,
                false);
    }

    private ClaimArea createContainerHandler(UUID owner, Container container) {
        // Each handler wraps the land's default area rather than the container's own, and passes
        // null for both corner positions along with the container itself.
        return new LandsChunkArea(this, wrapArea(container.getLand().getDefaultArea()), owner, this, container.getWorld().getWorld(), null, null, container);
    }

    private ClaimArea createBlockHandler(@Nullable UUID owner, Container container, int x, int z) {
        return new ContainerAreaCheck(this, wrapArea(container.getLand().getDefaultArea()), owner, this, container.getWorld().getWorld(), null, null, container, x, z);
    }

    private ClaimArea createSelectionHandler(LandUnclaimSelectionEvent event, Container container) {
        UUID owner = event.getPlayerUID();
        return new LandsUnclaimArea(this, wrapArea(container.getLand().getDefaultArea()), owner, this, container.getWorld().getWorld(), null, null, container, event);
    }

    /**
     * Picks the handler by the shape of the area. No area means the whole land, so every container
     * gets one. A LandArea with a bounding box becomes one ClaimArea spanning its min and max
     * corners, and a LandArea without a box triggers nothing. Any other area yields one
     * LandsAreaCheck per container of the land.
     */
    private void handleLandEvent(@NotNull Land land, @Nullable Area area, @Nullable UUID owner, @NotNull UUID player) {
        ChestProtectPlugin plugin = ChestProtectPlugin.getInstance();

        if (area == null) {
            land.getContainers().forEach(container -> plugin.handleUntrust(createContainerHandler(owner, container), player));
        } else if (area instanceof LandArea) {
            BoundingBox boundingBox = ((LandArea) area).getBoundingBox();

            if (boundingBox != null) {
                World world = boundingBox.getWorld();

                BlockCoordinate min = boundingBox.getMin();
                BlockCoordinate max = boundingBox.getMax();

                plugin.handleUntrust(new ClaimArea(
                        wrapArea(land.getDefaultArea()),
                        owner,
                        this,
                        world,
                        new BlockPosition(world, min.getX(), min.getY(), min.getZ()),
                        new BlockPosition(world, max.getX(), max.getY(), max.getZ())), player);
            }
        } else {
            land.getContainers().forEach(container -> plugin.handleUntrust(new LandsAreaCheck(
                    this,
                    wrapArea(land.getDefaultArea()),
                    owner,
                    this,
                    container.getWorld().getWorld(),
                    null,
                    null,
                    land), player));
        }
    }
}
