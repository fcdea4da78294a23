// Stand-in for the UpgradeableHoppers plug-in (no registry serves it): upgraded hoppers with owners, kept in memory;
// the run upgrades a placed hopper with: stand UpgradeableHoppers upgrade OWNER WORLD X Y Z
package me.selsarel.upgradeablehoppers;

import me.selsarel.upgradeablehoppers.api.UpgradeableHoppersAPI;
import me.selsarel.upgradeablehoppers.api.hopper.Hopper;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class UpgradeableHoppersPlugin extends JavaPlugin implements StandIn {

    public UpgradeableHoppersPlugin() {
        UpgradeableHoppersAPI.reset();
    }

    @Override
    public String run(String[] a) {
        Location at = new Location(Bukkit.getWorld(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
        UpgradeableHoppersAPI.getInstance().hoppers.put(at, new Hopper(at, Bukkit.getOfflinePlayer(a[1]).getUniqueId()));
        return "upgraded hopper of " + a[1];
    }
}
