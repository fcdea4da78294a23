// Stand-in for the dynmap API (no registry serves it): only the members the plug-in calls; markers kept in memory.
package org.dynmap.markers;

public final class MarkerIcon {
    private final String id;

    public MarkerIcon(String id) {
        this.id = id;
    }

}
