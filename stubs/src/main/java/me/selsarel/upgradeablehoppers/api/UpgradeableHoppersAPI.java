// Stand-in for the UpgradeableHoppers API (no registry serves it): only the members the plug-in calls.
package me.selsarel.upgradeablehoppers.api;

import java.util.HashMap;
import java.util.Map;

import me.selsarel.upgradeablehoppers.api.hopper.Hopper;

import org.bukkit.Location;

public final class UpgradeableHoppersAPI {
    private static UpgradeableHoppersAPI instance = new UpgradeableHoppersAPI();
    public final Map<Location, Hopper> hoppers = new HashMap<>();

    public static UpgradeableHoppersAPI getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new UpgradeableHoppersAPI();
    }

    public Hopper getHopper(Location location) {
        return hoppers.get(new Location(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ()));
    }
}
