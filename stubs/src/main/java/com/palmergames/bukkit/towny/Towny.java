// Stand-in for the Towny plug-in (no registry serves it): towns with mayor, residents and town blocks (chunks), kept in
// memory and set by the run: stand Towny town NAME MAYOR WORLD CX CZ [CX CZ...] | resident NAME PLAYER
package com.palmergames.bukkit.towny;

import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.WorldCoord;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class Towny extends JavaPlugin implements StandIn {

    public Towny() {
        TownyAPI.reset();
    }

    @Override
    public String run(String[] a) {
        if (a[0].equals("town")) {
            Town town = new Town(a[1], new Resident(Bukkit.getOfflinePlayer(a[2]).getUniqueId()));
            for (int i = 4; i + 1 < a.length; i += 2) {
                town.blocks.add(WorldCoord.key(a[3], Integer.parseInt(a[i]), Integer.parseInt(a[i + 1])));
            }
            TownyAPI.getInstance().towns.add(town);
            return "town " + a[1] + " created";
        }
        TownyAPI.getInstance().towns.stream().filter(t -> t.getName().equals(a[1])).findFirst().orElseThrow()
                .residents.add(new Resident(Bukkit.getOfflinePlayer(a[2]).getUniqueId()));
        return "resident " + a[2] + " added";
    }
}
