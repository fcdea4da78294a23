// Stand-in for the dynmap API (no registry serves it): only the members the plug-in calls; markers kept in memory.
package org.dynmap.markers;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class MarkerSet {
    final Map<String, Marker> markers = new ConcurrentSkipListMap<>();
    final String id;
    String label;

    MarkerSet(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Stores nothing here, like the next two setters; dynmap keeps each setting.
     */
    public void setLabelShow(boolean show) {
    }

    public void setMarkerSetLabel(String label) {
        this.label = label;
    }

    public void setLayerPriority(int priority) {
    }

    public void setHideByDefault(boolean hide) {
    }

    /** Returns null when the id is taken, as dynmap does. */
    public Marker createMarker(String id, String label, String world, double x, double y, double z, MarkerIcon icon, boolean persistent) {
        Marker marker = new Marker(this, id, label, world, x, y, z);
        return markers.putIfAbsent(id, marker) == null ? marker : null;
    }

    public Marker findMarker(String id) {
        return markers.get(id);
    }

    public Iterable<Marker> getMarkers() {
        return markers.values();
    }
}
