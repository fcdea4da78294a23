// Stand-in for HolographicDisplays 2 (no registry serves it): only the members the plug-in calls.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public final class Hologram {
    private Location location;
    public final List<Object> lines = new ArrayList<>();
    boolean deleted;

    Hologram(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public void clearLines() {
        lines.clear();
    }

    /**
     * Returns nothing, whereas HolographicDisplays returns the new ItemLine; here the stack itself
     * is the line.
     */
    public void appendItemLine(ItemStack item) {
        lines.add(item);
    }

    public TextLine appendTextLine(String text) {
        TextLine line = new TextLine(text);
        lines.add(line);
        return line;
    }

    public void delete() {
        deleted = true;
        HologramsAPI.all.remove(this);
    }

}
