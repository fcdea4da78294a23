/*
 * Connects IridiumSkyblock islands to the shared hook model by looking up the island at a location
 * through the skyblock API. Break and place ask the API for a named island permission and fall
 * back to a membership check when that permission is not defined. Open and interact reduce to a
 * scan of the island's member list. The listener removes the island's cuboid from the protection
 * registry when an island delete event arrives uncancelled.
 */
package me.selsarel.chestprotect.claim;

import com.iridium.iridiumskyblock.Permission;
import com.iridium.iridiumskyblock.api.IridiumSkyblockAPI;
import com.iridium.iridiumskyblock.api.IslandDeleteEvent;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import me.selsarel.chestprotect.core.common.util.math.Position;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.regions.ProtectionType;
import me.selsarel.chestprotect.core.integration.protection.region.CuboidRegion;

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

public class IridiumSkyblockHook extends ProtectionHook implements Listener {
    /**
     * Taken once at construction and used by checkPermission; getIsland asks getInstance again
     * instead.
     */
    private final IridiumSkyblockAPI api = IridiumSkyblockAPI.getInstance();

    public IridiumSkyblockHook(String pluginName) {
        super(pluginName, true);
        this.register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        return this.checkPermission(player, block.getLocation(), "blockBreak");
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return this.checkPermission(player, block.getLocation(), "blockPlace");
    }

    @Override
    public boolean canOpen(Player player, Block block) {
        // Opening passes destroyCheck true, so a container outside any island may be opened.
        // Interact passes false and is refused there.
        return this.canAccess(player, block.getLocation(), true);
    }

    @Override
    public boolean canInteract(Player player, Location location, Material material) {
        return this.canAccess(player, location, false);
    }

    @Override
    @Nullable
    public Membership getMembership(Location location) {
        Island island = this.getIsland(location);
        return island == null ? null : new IslandMember(this, island);
    }

    public Island getIsland(Location location) {
        // The API returns an Optional, and orElse(null) turns a missing island into null. Every
        // caller in this class tests for that null.
        return (Island) IridiumSkyblockAPI.getInstance().getIslandViaLocation(location).orElse(null);
    }

    @NotNull
    @Override
    public ProtectionType getType() {
        return ProtectionType.SKYBLOCK;
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        Island island = this.getIsland(location);
        // Only the island owner's UUID matches. Other members get false, and so does a spot
        // outside any island.
        return island != null && island.getOwner().getUuid().equals(uuid);
    }

    @Override
    public boolean allowsMembers() {
        return true;
    }

    @Override
    public boolean isClaimed(Location location) {
        return this.getIsland(location) != null;
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean destroyCheck) {
        return this.isMember(player.getUniqueId(), location, destroyCheck);
    }

    @Override
    public boolean isMember(UUID uuid, Location location, boolean destroyCheck) {
        Island island = this.getIsland(location);
        if (island == null) {
            // Outside any island the caller's flag decides, so open checks pass there and interact
            // checks fail.
            return destroyCheck;
        }

        // The raw cast lets the member list be iterated as User. The first UUID match returns
        // true, and an empty list gives false.
        for (User user : (List<User>) (List) island.getMembers()) {
            if (user.getUuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    @EventHandler(
            priority = EventPriority.MONITOR,
            ignoreCancelled = true
    )
    public void onIslandDelete(IslandDeleteEvent event) {
        Island island = event.getIsland();
        // The world is taken from the island's home location and is used to resolve both corners
        // of the cuboid passed to removeArea.
        World world = island.getHome().getWorld();
        ProtectionRegistry.getInstance().removeArea(new CuboidRegion(this, world, new Position(island.getPos1(world)), new Position(island.getPos2(world))));
    }

    @Override
    public void update(Location location) {
    }

    private boolean checkPermission(Player player, Location location, String permission) {
        // Looks the permission up by its key, for example blockBreak. When the API knows no such
        // key, the check falls back to canAccess with destroyCheck true, so an unclaimed spot
        // passes.
        Optional<Permission> opt = this.api.getPermissions(permission);
        if (!opt.isPresent()) {
            return this.canAccess(player, location, true);
        } else {
            Island island = this.getIsland(location);
            // With the permission defined, a spot outside any island is allowed. Inside one, the
            // API decides from the island, the player's user record and the permission.
            return island == null ? true : this.api.getIslandPermission(island, this.api.getUser(player), (Permission) opt.get(), permission);
        }
    }
}
