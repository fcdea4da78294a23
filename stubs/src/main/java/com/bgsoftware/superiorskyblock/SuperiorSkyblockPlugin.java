// Stand-in for the SuperiorSkyblock2 plug-in (no registry serves it): islands with owner, members and coops kept in
// memory and set by the run: stand SuperiorSkyblock2 island WORLD MINX MINZ MAXX MAXZ OWNER | member X Z PLAYER
// | coop X Z PLAYER | uncoop X Z PLAYER | deny X Z PRIVILEGE | disband X Z  (X Z: a block of the island)
package com.bgsoftware.superiorskyblock;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.events.IslandUncoopPlayerEvent;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class SuperiorSkyblockPlugin extends JavaPlugin implements StandIn {

    public SuperiorSkyblockPlugin() {
        SuperiorSkyblockAPI.reset();
    }

    @Override
    public String run(String[] a) {
        if (a[0].equals("island")) {
            World world = Bukkit.getWorld(a[1]);
            SuperiorSkyblockAPI.getGrid().islands.add(new Island(player(a[6]),
                    new Location(world, i(a[2]), world.getMinHeight(), i(a[3])), new Location(world, i(a[4]), world.getMaxHeight(), i(a[5]))));
            return "island created";
        }
        Island island = SuperiorSkyblockAPI.getGrid().islands.stream()
                .filter(is -> is.contains(new Location(is.getMinimum().getWorld(), i(a[1]), 64, i(a[2])))).findFirst().orElseThrow();
        switch (a[0]) {
            case "member" -> island.members.add(player(a[3]));
            case "coop" -> island.coops.add(player(a[3]));
            case "uncoop" -> {
                Bukkit.getPluginManager().callEvent(new IslandUncoopPlayerEvent(island, island.getOwner(), player(a[3])));
                island.coops.remove(player(a[3]));
            }
            case "deny" -> island.memberDenied.add(a[3].toUpperCase());
            case "disband" -> {
                Bukkit.getPluginManager().callEvent(new IslandDisbandEvent(island));
                SuperiorSkyblockAPI.getGrid().islands.remove(island);
            }
            default -> throw new IllegalArgumentException("unknown SuperiorSkyblock2 line: " + a[0]);
        }
        return a[0] + " done";
    }

    private static SuperiorPlayer player(String name) {
        return SuperiorSkyblockAPI.getPlayer(Bukkit.getOfflinePlayer(name).getUniqueId());
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
