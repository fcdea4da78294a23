// Stand-in for CMI / CMILib (no registry serves them): only the members the plug-in calls.
package com.Zrips.CMI.Modules.Holograms;

import java.util.Map;
import java.util.TreeMap;

public class HologramManager {
    public final Map<String, CMIHologram> holograms = new TreeMap<>();

    public void addHologram(CMIHologram hologram) {
        holograms.put(hologram.getName(), hologram);
    }

    public void removeHolo(CMIHologram hologram) {
        holograms.remove(hologram.getName());
    }
}
