// Stand-in for the dynmap plug-in (no registry serves it): marker sets and markers in memory; the run lists them with
// stand dynmap markers  (waits for markers being added off the main thread first).
package org.dynmap.bukkit;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.markers.Marker;
import org.dynmap.markers.MarkerAPI;
import org.dynmap.markers.MarkerSet;

import standin.StandIn;

public class DynmapPlugin extends JavaPlugin implements StandIn {
    public static DynmapPlugin plugin;
    private final MarkerAPI markerAPI = new MarkerAPI();

    public DynmapPlugin() {
        plugin = this;
    }

    public MarkerAPI getMarkerAPI() {
        return markerAPI;
    }

    @Override
    public String run(String[] a) {
        ForkJoinPool.commonPool().awaitQuiescence(2, TimeUnit.SECONDS);
        StringBuilder out = new StringBuilder();
        for (MarkerSet set : markerAPI.getMarkerSets()) {
            for (Marker marker : set.getMarkers()) {
                out.append("marker ").append(marker).append('\n');
            }
        }
        return out.length() == 0 ? "no markers" : out.toString();
    }
}
