// Stand-in for the IridiumSkyblock plug-in (no registry serves it): islands with member ranks (0 visitor .. 4 owner)
// and permission ranks, kept in memory and set by the run: stand IridiumSkyblock island WORLD MINX MINZ MAXX MAXZ OWNER
// | member X Z PLAYER RANK | permission X Z NAME RANK | delete X Z  (X Z: a block of the island, in the first island's world)
package com.iridium.iridiumskyblock;

import java.util.ArrayList;
import java.util.List;

import com.iridium.iridiumskyblock.api.IslandDeleteEvent;
import com.iridium.iridiumskyblock.database.Island;
import com.iridium.iridiumskyblock.managers.TeamManager;
import com.iridium.iridiumteams.Rank;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class IridiumSkyblock extends JavaPlugin implements StandIn {
    private static IridiumSkyblock instance;
    public final List<Island> islands = new ArrayList<>();
    private final TeamManager teamManager = new TeamManager();

    public IridiumSkyblock() {
        instance = this;
    }

    public static IridiumSkyblock getInstance() {
        return instance;
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }

    @Override
    public String run(String[] a) {
        if (a[0].equals("island")) {
            Island island = new Island(Bukkit.getWorld(a[1]), i(a[2]), i(a[3]), i(a[4]), i(a[5]));
            island.members.put(Bukkit.getOfflinePlayer(a[6]).getUniqueId(), Rank.OWNER.getId());
            islands.add(island);
            return "island created";
        }
        Island island = islands.stream().filter(is -> is.isInIsland(new Location(islands.get(0).getWorld(), i(a[1]), 64, i(a[2])))).findFirst().orElseThrow();
        switch (a[0]) {
            case "member" -> island.members.put(Bukkit.getOfflinePlayer(a[3]).getUniqueId(), i(a[4]));
            case "permission" -> island.permissions.put(a[3], i(a[4]));
            case "delete" -> {
                Bukkit.getPluginManager().callEvent(new IslandDeleteEvent(island));
                islands.remove(island);
            }
            default -> throw new IllegalArgumentException("unknown IridiumSkyblock line: " + a[0]);
        }
        return a[0] + " done";
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
