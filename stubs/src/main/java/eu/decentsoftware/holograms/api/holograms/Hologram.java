// Stand-in for DecentHolograms (no registry serves it): only the members the plug-in calls.
package eu.decentsoftware.holograms.api.holograms;

import java.util.ArrayList;
import java.util.List;

import eu.decentsoftware.holograms.api.DHAPI;

import org.bukkit.Location;

public final class Hologram {
    private final String name;
    private Location location;
    public List<String> lines = new ArrayList<>();
    public boolean alwaysFacePlayer;

    public Hologram(String name, Location location, List<String> lines) {
        this.name = name;
        this.location = location;
        this.lines = new ArrayList<>(lines);
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setAlwaysFacePlayer(boolean alwaysFacePlayer) {
        this.alwaysFacePlayer = alwaysFacePlayer;
    }

    /**
     * This only forgets the name; DecentHolograms also despawns the hologram and deletes its saved
     * file.
     */
    public void delete() {
        DHAPI.HOLOGRAMS.remove(name);
    }
}
