// Stand-in for the GriefPrevention plug-in (no registry serves it): claims with owners and trust, kept in memory and
// set by the run: stand GriefPrevention claim WORLD X1 Z1 X2 Z2 OWNER | trust X Z PLAYER build|container|access
// | delete X Z  (X Z: any block of the claim in its world "world" or the last claim's world).
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class GriefPrevention extends JavaPlugin implements StandIn {
    public static GriefPrevention instance;
    public DataStore dataStore = new DataStore();

    public GriefPrevention() {
        instance = this;
    }

    @Override
    public String run(String[] a) {
        switch (a[0]) {
            case "claim" -> {
                dataStore.claims.add(new Claim(Bukkit.getWorld(a[1]), i(a[2]), i(a[3]), i(a[4]), i(a[5]), Bukkit.getOfflinePlayer(a[6]).getUniqueId()));
                return "claim created";
            }
            case "trust" -> at(a).trust.put(Bukkit.getOfflinePlayer(a[3]).getUniqueId(), Claim.Trust.valueOf(a[4].toUpperCase()));
            case "delete" -> dataStore.claims.remove(at(a));
            default -> throw new IllegalArgumentException("unknown GriefPrevention line: " + a[0]);
        }
        return a[0] + " done";
    }

    private Claim at(String[] a) {
        Claim any = dataStore.claims.get(dataStore.claims.size() - 1);
        return dataStore.getClaimAt(new Location(any.world, i(a[1]), 64, i(a[2])), true, null);
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
