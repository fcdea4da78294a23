// Stand-in for PlotSquared (no registry serves it in a usable form here): only the members the plug-in calls.
package com.plotsquared.core.plot;

import java.util.ArrayList;
import java.util.List;

import com.plotsquared.core.location.Location;

public class PlotArea {
    public final String world;
    public final List<Plot> plots = new ArrayList<>();

    public PlotArea(String world) {
        this.world = world;
    }

    public Plot getPlot(Location location) {
        return plots.stream().filter(p -> p.contains(location)).findFirst().orElse(null);
    }
}
