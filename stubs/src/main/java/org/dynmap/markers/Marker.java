// Stand-in for the dynmap API (no registry serves it): only the members the plug-in calls; markers kept in memory.
package org.dynmap.markers;

public final class Marker {
    final MarkerSet set;
    final String id, label, world;
    final double x, y, z;

    Marker(MarkerSet set, String id, String label, String world, double x, double y, double z) {
        this.set = set;
        this.id = id;
        this.label = label;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void deleteMarker() {
        set.markers.remove(id);
    }

    @Override
    public String toString() {
        return id + " '" + label + "' " + world + " " + (int) x + " " + (int) y + " " + (int) z;
    }
}
