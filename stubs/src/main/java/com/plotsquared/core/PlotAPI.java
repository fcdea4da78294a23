// Stand-in for the PlotSquared API (no registry serves it in a usable form here): only the members the plug-in calls.
package com.plotsquared.core;

import java.util.HashMap;
import java.util.Map;

import com.plotsquared.core.location.Location;
import com.plotsquared.core.plot.PlotArea;

public class PlotAPI {
    static PlotSquared core = new PlotSquared();

    /** Forgets every plot (a fresh PlotSquared). */
    public static void reset() {
        core = new PlotSquared();
    }

    public PlotSquared getPlotSquared() {
        return core;
    }

    public static final class PlotSquared {
        private final PlotAreaManager manager = new PlotAreaManager();

        public PlotAreaManager getPlotAreaManager() {
            return manager;
        }
    }

    public static final class PlotAreaManager {
        public final Map<String, PlotArea> areas = new HashMap<>();

        public boolean hasPlotArea(String world) {
            return areas.containsKey(world);
        }

        public PlotArea getPlotArea(Location location) {
            return areas.get(location.world);
        }
    }
}
