// Stand-in for the CMI plug-in (no registry serves it): holograms in memory; the run lists them with
// stand CMI list  and clicks one with: stand CMI click PLAYER NAME
package com.Zrips.CMI;

import com.Zrips.CMI.Containers.CMIInteractType;
import com.Zrips.CMI.Modules.Holograms.CMIHologram;
import com.Zrips.CMI.Modules.Holograms.HologramManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

/**
 * Holograms live only in memory, sorted by name; getInstance returns whichever instance was
 * constructed last.
 */
public class CMI extends JavaPlugin implements StandIn {
    private static CMI instance;
    private final HologramManager hologramManager = new HologramManager();

    public CMI() {
        instance = this;
    }

    public static CMI getInstance() {
        return instance;
    }

    public HologramManager getHologramManager() {
        return hologramManager;
    }

    @Override
    public String run(String[] a) {
        if (a[0].equals("click")) {
            CMIHologram hologram = hologramManager.holograms.get(a[2]);
            if (hologram == null || !hologram.isInteractable()) {
                return "nothing to click";
            }
            // A click in this stub is always passed on as a right click.
            hologram.onInteraction(Bukkit.getPlayer(a[1]), CMIInteractType.Right);
            return "clicked";
        }
        StringBuilder out = new StringBuilder();
        for (CMIHologram h : hologramManager.holograms.values()) {
            Location l = h.getLocation().getBukkitLoc();
            out.append("hologram ").append(h.getName()).append(" at ").append(l.getWorld().getName()).append(' ')
                    .append(l.getX()).append(' ').append(l.getY()).append(' ').append(l.getZ()).append(": ")
                    .append(String.join(" | ", h.getLines())).append('\n');
        }
        return out.length() == 0 ? "no holograms" : out.toString();
    }
}
