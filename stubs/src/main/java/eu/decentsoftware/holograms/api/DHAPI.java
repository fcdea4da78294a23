// Stand-in for DecentHolograms (no registry serves it): only the members the plug-in calls.
package eu.decentsoftware.holograms.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import eu.decentsoftware.holograms.api.holograms.Hologram;

import org.bukkit.Location;

public final class DHAPI {
    /** Every hologram by name. */
    public static final Map<String, Hologram> HOLOGRAMS = new TreeMap<>();

    private DHAPI() {
    }

    public static Hologram getHologram(String name) {
        return HOLOGRAMS.get(name);
    }

    /**
     * saveToFile is ignored and nothing spawns; in DecentHolograms, true saves the hologram to its
     * file.
     */
    public static Hologram createHologram(String name, Location location, boolean saveToFile, List<String> lines) {
        if (HOLOGRAMS.containsKey(name)) {
            throw new IllegalArgumentException("Hologram with that name already exists!");
        }
        Hologram hologram = new Hologram(name, location, lines);
        HOLOGRAMS.put(name, hologram);
        return hologram;
    }

    public static void setHologramLines(Hologram hologram, List<String> lines) {
        hologram.lines = new ArrayList<>(lines);
    }
}
