/*
 * Answers protection questions for BentoBox island worlds by finding the island at a location and
 * comparing the player's rank on it, and listens for island ban and delete events to update the
 * shared ProtectionRegistry. Block checks pass through isTrusted into isTrustedAt, which returns
 * the caller's fallback when there is no island or the block lies outside the island's protection
 * box. The event handlers turn an island's x/z bounds plus the world's full height into a
 * ClaimArea before handing it to the registry.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

import me.selsarel.chestprotect.core.storage.position.Coordinate;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.regions.ProtectionType;
import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;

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

import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.api.events.island.IslandBanEvent;
import world.bentobox.bentobox.api.events.island.IslandDeleteEvent;
import world.bentobox.bentobox.database.objects.Island;
import world.bentobox.bentobox.managers.IslandsManager;

public class BentoBoxProvider extends ProtectionHook implements Listener {
    /**
     * Read from the BentoBox instance when the provider is built, so BentoBox must be loaded
     * first; field initializers run before the constructor body, so this is set before register()
     * is called.
     */
    final IslandsManager islands = BentoBox.getInstance().getIslands();

    public BentoBoxProvider(@NotNull String plugin) {
        super(plugin, true);
        register();
    }

    @Override
    public boolean isBreakAllowed(@NotNull Player player, @NotNull Block block) {
        // Block actions default to allowed outside islands; isMaterialAllowed below defaults to denied.
        return isTrusted(player, block.getLocation(), true);
    }

    @Override
    public boolean isPlaceAllowed(@NotNull Player player, @NotNull Block block) {
        return isTrusted(player, block.getLocation(), true);
    }

    @Override
    public boolean isInteractAllowed(@NotNull Player player, @NotNull Block block) {
        return isTrusted(player, block.getLocation(), true);
    }

    /**
     * The material is not consulted; the answer depends only on the player's rank at the location.
     */
    @Override
    public boolean isMaterialAllowed(Player player, @NotNull Location location, @NotNull Material material) {
        return isTrustedAt(player.getUniqueId(), location, false);
    }

    /**
     * Never null here: an access object is built even where no island exists, and its membership
     * check then returns false.
     */
    @Override
    @Nullable
    public Membership getAreaAccess(@NotNull Location location) {
        return new BentoBoxLocationAccess(this, location);
    }

    @Override
    public @NotNull ProtectionType getType() {
        return ProtectionType.SKYBLOCK;
    }

    @Override
    public boolean hasWorld(@NotNull World world) {
        return BentoBox.getInstance().getIWM().inWorld(world);
    }

    /**
     * Needs a rank of exactly 1000 inside the protection box; a location outside the box or with
     * no island gives false.
     */
    @Override
    public boolean isOwner(@NotNull UUID player, @NotNull Location location) {
        return islands.getIslandAt(location).map(island -> {
            if (!island.getProtectionBoundingBox().contains(location.getBlockX(), location.getBlockY(), location.getBlockZ())) {
                return false;
            }

            return island.getRank(player) == 1000;
        }).orElse(false);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Only the island's presence is checked, not its protection box, so a block outside the box
     * can count as claimed while isTrustedAt returns the fallback there.
     */
    @Override
    public boolean isClaimed(@Nullable Location location) {
        return islands.getIslandAt(location).isPresent();
    }

    @Override
    public boolean isTrusted(Player player, @NotNull Location location, boolean restricted) {
        return isTrustedAt(player.getUniqueId(), location, restricted);
    }

    /**
     * Example: with fallback true and a player rank of 0, a block inside the box gives false,
     * while a block outside the box or away from any island gives true.
     */
    @Override
    public boolean isTrustedAt(@NotNull UUID player, @NotNull Location loc, boolean fallback) {
        return islands.getIslandAt(loc).map(island -> {
            if (!island.getProtectionBoundingBox().contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
                return fallback;
            }

            return island.getRank(player) >= 400;
        }).orElse(fallback);
    }

    /**
     * MONITOR with ignoreCancelled runs after other handlers and only for bans that went through;
     * the area spans the island's min/max x and z and every y from the world's minimum to maximum
     * height.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onIslandBan(IslandBanEvent event) {
        Island bentoIsland = event.getIsland();
        World world = bentoIsland.getWorld();

        ClaimArea area = new ClaimArea(this, world,
                new Coordinate(world, bentoIsland.getMinX(), world.getMinHeight(), bentoIsland.getMinZ()),
                new Coordinate(world, bentoIsland.getMaxX(), world.getMaxHeight(), bentoIsland.getMaxZ()));

        ProtectionRegistry.getInstance().refreshMember(area, event.getPlayerUUID());
    }

    /**
     * Builds the same full-height area as the ban handler, but refreshes the whole area rather
     * than one player.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onIslandDelete(IslandDeleteEvent event) {
        Island bentoIsland = event.getIsland();
        World world = bentoIsland.getWorld();

        ClaimArea area = new ClaimArea(this, world,
                new Coordinate(world, bentoIsland.getMinX(), world.getMinHeight(), bentoIsland.getMinZ()),
                new Coordinate(world, bentoIsland.getMaxX(), world.getMaxHeight(), bentoIsland.getMaxZ()));

        ProtectionRegistry.getInstance().refreshArea(area);
    }

    @Override
    public void refresh(Location location) {
        islands.getIslandAt(location);
    }

}
