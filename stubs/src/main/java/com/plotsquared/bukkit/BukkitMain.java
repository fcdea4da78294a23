// Stand-in for the PlotSquared plug-in (no registry serves it in a usable form here): plot worlds and
// plots with owners, trusted players and flags, kept in memory and set by the run:
// stand PlotSquared plot WORLD X1 Z1 X2 Z2 OWNER | trust WORLD X Z PLAYER | flag WORLD X Z instabreak true|false
package com.plotsquared.bukkit;

import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.location.Location;
import com.plotsquared.core.plot.Plot;
import com.plotsquared.core.plot.PlotArea;
import com.plotsquared.core.plot.flag.implementations.InstabreakFlag;
import com.sk89q.worldedit.math.BlockVector3;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class BukkitMain extends JavaPlugin implements StandIn {

    public BukkitMain() {
        PlotAPI.reset();
    }

    @Override
    public String run(String[] a) {
        PlotArea area = new PlotAPI().getPlotSquared().getPlotAreaManager().areas.computeIfAbsent(a[1], PlotArea::new);
        if (a[0].equals("plot")) {
            area.plots.add(new Plot(i(a[2]), i(a[3]), i(a[4]), i(a[5]), Bukkit.getOfflinePlayer(a[6]).getUniqueId()));
            return "plot created";
        }
        Plot plot = area.getPlot(Location.at(a[1], BlockVector3.at(i(a[2]), 64, i(a[3])), 0f, 0f));
        switch (a[0]) {
            case "trust" -> plot.getTrusted().add(Bukkit.getOfflinePlayer(a[4]).getUniqueId());
            case "flag" -> plot.setFlag(InstabreakFlag.class, Boolean.parseBoolean(a[5]));
            default -> throw new IllegalArgumentException("unknown PlotSquared line: " + a[0]);
        }
        return a[0] + " done";
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
