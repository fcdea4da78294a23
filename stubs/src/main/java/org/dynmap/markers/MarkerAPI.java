// Stand-in for the dynmap API (no registry serves it): only the members the plug-in calls; markers kept in memory.
package org.dynmap.markers;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MarkerAPI {
    final Map<String, MarkerSet> sets = new ConcurrentHashMap<>();

    public MarkerSet getMarkerSet(String id) {
        return sets.get(id);
    }

    public MarkerSet createMarkerSet(String id, String label, Set<MarkerIcon> icons, boolean persistent) {
        MarkerSet set = new MarkerSet(id, label);
        return sets.putIfAbsent(id, set) == null ? set : null;
    }

    /**
     * Any id gives an icon here; dynmap gives null for an unknown id.
     */
    public MarkerIcon getMarkerIcon(String id) {
        return new MarkerIcon(id);
    }

    public Iterable<MarkerSet> getMarkerSets() {
        return sets.values();
    }
}
