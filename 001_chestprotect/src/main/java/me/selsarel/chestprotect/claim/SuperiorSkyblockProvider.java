/*
 * Answers protection questions for SuperiorSkyblock islands: block break, build and interact
 * require the island privilege of that name, while material and access checks accept the island
 * owner, members and coop players. Each check looks up the island at the location through the
 * private helper, with no caching. Outside any island, block actions are denied but hasAccess
 * returns the caller's default. Uncoop and disband events rebuild the island's region from its
 * minimum and maximum corners so the shared ProtectionRegistry can drop a member or the whole
 * region.
 */
package me.selsarel.chestprotect.claim;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.events.IslandUncoopPlayerEvent;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.island.IslandPrivilege;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import java.util.UUID;

import me.selsarel.chestprotect.core.common.world.geometry.BlockPosition;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.regions.ProtectionType;
import me.selsarel.chestprotect.core.protection.claim.region.ClaimRegion;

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

public class SuperiorSkyblockProvider extends ProtectionHook implements Listener {

    public SuperiorSkyblockProvider(String plugin) {
        super(plugin, true);
        register();
    }

    @Override
    public boolean canBreak(@NotNull Player player, @NotNull Block block) {
        // The privilege is resolved by name on every call.
        return hasPrivilege(player, block, IslandPrivilege.getByName("BREAK"));
    }

    @Override
    public boolean canBuild(@NotNull Player player, @NotNull Block block) {
        return hasPrivilege(player, block, IslandPrivilege.getByName("BUILD"));
    }

    @Override
    public boolean canInteract(@NotNull Player player, @NotNull Block block) {
        return hasPrivilege(player, block, IslandPrivilege.getByName("INTERACT"));
    }

    @Override
    public boolean canBreakAt(Player player, @NotNull Location location, @NotNull Material material) {
        // The material is not used; with default false, locations outside any island are denied.
        return hasAccess(player, location, false);
    }

    @Override
    @Nullable
    public Membership getClaim(@NotNull Location location) {
        // Returns null when no island is at the location, so callers must handle the missing case.
        Island skyIsland = getIslandAt(location);
        return skyIsland == null ? null : new IslandAccessCheck(this, skyIsland);
    }

    @Override
    public @NotNull ProtectionType getType() {
        return ProtectionType.SKYBLOCK;
    }

    @Override
    public boolean isClaimWorld(@NotNull World world) {
        return SuperiorSkyblockAPI.getGrid().isIslandsWorld(world);
    }

    /**
     * Compares the island owner's UUID; any other player, members included, gets false.
     */
    @Override
    public boolean isOwner(@NotNull UUID player, @NotNull Location insert) {
        Island island = getIslandAt(insert);
        if (island == null) {
            return false;
        }

        return island.getOwner().getUniqueId().equals(player);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean hasClaim(@Nullable Location location) {
        return getIslandAt(location) != null;
    }

    @Override
    public boolean hasAccess(Player player, @NotNull Location location, boolean defaultValue) {
        return hasAccess(player.getUniqueId(), location, defaultValue);
    }

    /**
     * The default applies only when there is no island; the owner check runs first and returns
     * before the player wrapper is looked up, then membership or coop status grants access.
     */
    @Override
    public boolean hasAccess(@NotNull UUID player, Location location, boolean defaultValue) {
        Island skyIsland = getIslandAt(location);
        if (skyIsland == null) {
            return defaultValue;
        }

        if (skyIsland.getOwner().getUniqueId().equals(player)) {
            return true;
        }

        SuperiorPlayer skyPlayer = SuperiorSkyblockAPI.getPlayer(player);
        return skyIsland.isMember(skyPlayer) || skyIsland.isCoop(skyPlayer);
    }

    /**
     * MONITOR with ignoreCancelled runs after other handlers and only for uncoops that went
     * through; the region's world is taken from the minimum corner.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onIslandUncoop(IslandUncoopPlayerEvent event) {
        Island siIsland = event.getIsland();
        Location min = siIsland.getMinimum();
        Location max = siIsland.getMaximum();

        ClaimRegion area = new ClaimRegion(this, min.getWorld(), new BlockPosition(min), new BlockPosition(max));
        ProtectionRegistry.getInstance().removeMember(area, event.getTarget().getUniqueId());
    }

    /**
     * Removes the whole island region from the registry rather than a single member.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onIslandDisband(IslandDisbandEvent event) {
        Island siIsland = event.getIsland();
        Location min = siIsland.getMinimum();
        Location max = siIsland.getMaximum();

        ClaimRegion area = new ClaimRegion(this, min.getWorld(), new BlockPosition(min), new BlockPosition(max));
        ProtectionRegistry.getInstance().remove(area);
    }

    @Override
    public void refresh(Location location) {
        getIslandAt(location);
    }

    /**
     * A missing island means false, whatever the privilege.
     */
    private boolean hasPrivilege(@NotNull Player player, @NotNull Block block, IslandPrivilege privilege) {
        Island skyIsland = getIslandAt(block.getLocation());
        return skyIsland != null && skyIsland.hasPermission(SuperiorSkyblockAPI.getPlayer(player), privilege);
    }

    /**
     * Single lookup point used by every island check in this class.
     */
    private Island getIslandAt(Location location) {
        return SuperiorSkyblockAPI.getIslandAt(location);
    }

}
