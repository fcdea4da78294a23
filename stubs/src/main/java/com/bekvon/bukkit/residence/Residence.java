// Stand-in for the Residence plug-in (no registry serves it): residences with owners and per-player flags, kept in
// memory and set by the run: stand Residence claim NAME WORLD X1 Z1 X2 Z2 OWNER | flag NAME PLAYER FLAG true|false
package com.bekvon.bukkit.residence;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class Residence extends JavaPlugin implements StandIn {
    private static Residence instance;
    private final ResidenceManager manager = new ResidenceManager();

    public Residence() {
        instance = this;
    }

    public static Residence getInstance() {
        return instance;
    }

    public ResidenceManager getResidenceManager() {
        return manager;
    }

    @Override
    public String run(String[] a) {
        if (a[0].equals("claim")) {
            manager.residences.add(new ClaimedResidence(a[1], Bukkit.getWorld(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]),
                    Integer.parseInt(a[5]), Integer.parseInt(a[6]), Bukkit.getOfflinePlayer(a[7]).getUniqueId()));
            return "residence " + a[1] + " created";
        }
        ClaimedResidence residence = manager.residences.stream().filter(r -> r.name.equals(a[1])).findFirst().orElseThrow();
        residence.getPermissions().playerFlags.put(Bukkit.getOfflinePlayer(a[2]).getUniqueId() + ":" + a[3], Boolean.parseBoolean(a[4]));
        return "flag " + a[3] + " set";
    }
}
