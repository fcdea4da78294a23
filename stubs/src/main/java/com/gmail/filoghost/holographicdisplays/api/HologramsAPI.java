// Stand-in for HolographicDisplays 2 (no registry serves it): only the members the plug-in calls.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public final class HologramsAPI {
    /** Every live hologram with the plug-in that made it. */
    static final Map<Hologram, Plugin> all = new LinkedHashMap<>();

    private HologramsAPI() {
    }

    public static Hologram createHologram(Plugin plugin, Location location) {
        Hologram hologram = new Hologram(location);
        all.put(hologram, plugin);
        return hologram;
    }

    public static Collection<Hologram> getHolograms(Plugin plugin) {
        List<Hologram> list = new ArrayList<>();
        all.forEach((h, p) -> { if (p == plugin) list.add(h); });
        return list;
    }

    public static Collection<Hologram> getAll() {
        return new ArrayList<>(all.keySet());
    }

    public static void reset() {
        all.clear();
    }
}
