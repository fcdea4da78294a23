// Stand-in for IridiumSkyblock 4 / IridiumTeams (no registry serves them): only the members the plug-in calls.
package com.iridium.iridiumskyblock.api;

import java.util.Optional;

import com.iridium.iridiumskyblock.IridiumSkyblock;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.database.User;
import com.iridium.iridiumteams.Permission;
import com.iridium.iridiumteams.Rank;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public final class IridiumSkyblockAPI {
    private static final IridiumSkyblockAPI instance = new IridiumSkyblockAPI();

    public static IridiumSkyblockAPI getInstance() {
        return instance;
    }

    public Optional<Island> getIslandViaLocation(Location location) {
        return IridiumSkyblock.getInstance().islands.stream().filter(i -> i.isInIsland(location)).findFirst();
    }

    /** The known permissions; each allows members and up unless an island sets another rank. */
    public Optional<Permission> getPermissions(String name) {
        return switch (name) {
            case "blockBreak", "blockPlace", "openContainers", "interact", "pickupItems" -> Optional.of(new Permission(Rank.MEMBER.getId()));
            default -> Optional.empty();
        };
    }

    /**
     * Every user comes back with visitor rank, whereas IridiumSkyblock returns the stored user
     * with their real rank.
     */
    public User getUser(Player player) {
        return new User(player.getUniqueId(), Rank.VISITOR.getId());
    }

    public boolean getIslandPermission(Island island, User user, Permission permission, String key) {
        int rank = island.members.getOrDefault(user.getUuid(), Rank.VISITOR.getId());
        return rank >= island.permissions.getOrDefault(key, permission.getDefaultRank());
    }
}
