/*
 * Adapts IridiumSkyblock islands to the protection registry. Each query resolves the island at a
 * location, then checks either a named island permission or plain team membership, with a default
 * outside islands. Deleting an island asks the registry to refresh the box between the island's
 * two corners in its home world.
 */
package me.selsarel.chestprotect.claim;

import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.iridium.iridiumskyblock.api.IridiumSkyblockAPI;
import com.iridium.iridiumskyblock.api.IslandDeleteEvent;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;
import com.iridium.iridiumteams.Permission;
import com.iridium.iridiumteams.Rank;

import java.util.Optional;
import java.util.UUID;

import me.selsarel.chestprotect.core.integration.protection.region.ClaimArea;
import me.selsarel.chestprotect.core.storage.position.Coordinate;
import me.selsarel.chestprotect.regions.ProtectionRegistry;
import me.selsarel.chestprotect.regions.ProtectionType;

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

public class SkyblockHook extends ProtectionHook2 implements Listener {
    /**
     * Taken from the API singleton when the hook is built; getIsland fetches the singleton again
     * on each call.
     */
    private final IridiumSkyblockAPI api = IridiumSkyblockAPI.getInstance();

    public SkyblockHook(String pluginName) {
        super(pluginName, true);
        register();
    }

    @Override
    public boolean canBreak(Player player, Block block) {
        return hasPermission(player, block.getLocation(), "blockBreak");
    }

    @Override
    public boolean canPlace(Player player, Block block) {
        return hasPermission(player, block.getLocation(), "blockPlace");
    }

    @Override
    public boolean canInteract(Player player, Block block) {
        // The default is true, so interacting outside any island is allowed; inside one, only
        // members may interact.
        return hasAccess(player, block.getLocation(), true);
    }

    @Override
    public boolean canUseMaterial(Player player, Location location, Material material) {
        // The material is ignored and the default is false, so use outside islands is refused.
        return hasAccess(player, location, false);
    }

    @Override
    @Nullable
    public RegionAccess getRegion(Location location) {
        Island island = getIsland(location);
        return island == null ? null : new IridiumMembers(this, island);
    }

    public Island getIsland(Location location) {
        return IridiumSkyblockAPI.getInstance().getIslandViaLocation(location).orElse(null);
    }

    @Override
    public @NotNull
    ProtectionType getType2() {
        return ProtectionType.SKYBLOCK;
    }

    @Override
    public boolean isOwner(UUID uuid, Location location) {
        Island island = getIsland(location);

        // The first member with a matching UUID decides: the result is true only if that member's
        // rank id equals the OWNER rank id.
        for (User user : IridiumSkyblock.getInstance().getTeamManager().getMembersOnIsland(island)) {
            if (user.getUuid().equals(uuid)) {
                return user.getUserRank() == Rank.OWNER.getId();
            }
        }

        return false;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean hasClaim(Location location) {
        return getIsland(location) != null;
    }

    @Override
    public boolean canPickup(@NotNull Player player, @NotNull Location location) {
        return hasAccess(player, location, true);
    }

    @Override
    public boolean hasAccess(Player player, Location location, boolean def) {
        return hasAccess(player.getUniqueId(), location, def);
    }

    @Override
    public boolean hasAccess(UUID uuid, Location location, boolean def) {
        Island island = getIsland(location);

        if (island == null) {
            return def;
        }

        for (User user : IridiumSkyblock.getInstance().getTeamManager().getMembersOnIsland(island)) {
            // Membership alone grants access; rank and island permissions are not consulted here.
            if (user.getUuid().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onIslandDelete(IslandDeleteEvent event) {
        Island island = event.getIsland();
        // Both corners are taken in the world of the island's home location.
        World world = island.getHome().getWorld();
        ProtectionRegistry.getInstance().refreshArea(new ClaimArea(this, world, new Coordinate(island.getPos1(world)), new Coordinate(island.getPos2(world))));
    }

    @Override
    public void checkLocation(Location location) {

    }

    /**
     * There are three outcomes. A permission name the API does not know falls back to membership
     * with default true. A known permission allows everything outside islands. Inside an island,
     * the API's island permission check for the player decides. For example, blockBreak at a
     * location with no island returns true.
     */
    private boolean hasPermission(Player player, Location location, String flagName) {
        Optional<Permission> flag = api.getPermissions(flagName);

        if (flag.isEmpty()) {
            return hasAccess(player, location, true);
        }

        Island island = getIsland(location);
        return island == null || api.getIslandPermission(island, api.getUser(player), flag.get(), flagName);
    }
}
