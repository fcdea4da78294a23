// Stand-in for the DecentHolograms plug-in (no registry serves it): holograms in memory, listed by the run with
// stand DecentHolograms list
package eu.decentsoftware.holograms.plugin;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class DecentHologramsPlugin extends JavaPlugin implements StandIn {

    public DecentHologramsPlugin() {
        DHAPI.HOLOGRAMS.clear();
    }

    @Override
    public String run(String[] a) {
        StringBuilder out = new StringBuilder();
        for (Hologram h : DHAPI.HOLOGRAMS.values()) {
            Location l = h.getLocation();
            out.append("hologram ").append(h.getName()).append(" at ").append(l.getWorld().getName()).append(' ')
                    .append(l.getX()).append(' ').append(l.getY()).append(' ').append(l.getZ()).append(": ")
                    .append(String.join(" | ", h.lines)).append('\n');
        }
        return out.length() == 0 ? "no holograms" : out.toString();
    }
}
