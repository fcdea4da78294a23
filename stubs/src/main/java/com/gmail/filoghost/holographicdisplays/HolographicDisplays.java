// Stand-in for the HolographicDisplays plug-in (no registry serves it): holograms in memory. The run lists them with
// stand HolographicDisplays list  (index, place, lines) and touches one with: stand HolographicDisplays touch PLAYER INDEX
package com.gmail.filoghost.holographicdisplays;

import java.util.List;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class HolographicDisplays extends JavaPlugin implements StandIn {

    public HolographicDisplays() {
        HologramsAPI.reset();
    }

    @Override
    public String run(String[] a) {
        List<Hologram> all = List.copyOf(HologramsAPI.getAll());
        if (a[0].equals("touch")) {
            for (Object line : all.get(Integer.parseInt(a[2])).lines) {
                if (line instanceof TextLine && ((TextLine) line).touchHandler != null) {
                    ((TextLine) line).touchHandler.onTouch(Bukkit.getPlayer(a[1]));
                    return "touched";
                }
            }
            return "nothing to touch";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < all.size(); i++) {
            Location l = all.get(i).getLocation();
            out.append("hologram ").append(i).append(" at ").append(l.getWorld().getName()).append(' ')
                    .append(l.getX()).append(' ').append(l.getY()).append(' ').append(l.getZ()).append(':');
            for (Object line : all.get(i).lines) {
                out.append(" | ").append(line instanceof TextLine ? ((TextLine) line).text : ((ItemStack) line).getType());
            }
            out.append('\n');
        }
        return out.length() == 0 ? "no holograms" : out.toString();
    }
}
