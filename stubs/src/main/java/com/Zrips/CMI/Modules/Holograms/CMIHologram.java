// Stand-in for CMI / CMILib (no registry serves them): only the members the plug-in calls.
package com.Zrips.CMI.Modules.Holograms;

import java.util.ArrayList;
import java.util.List;

import com.Zrips.CMI.Containers.CMIInteractType;

import net.Zrips.CMILib.Container.CMILocation;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Keeps the name, location, lines and flags as plain fields; nothing is drawn, and refresh, update
 * and onInteraction have empty bodies.
 */
public class CMIHologram {
    private final String name;
    private CMILocation location;
    private List<String> lines = new ArrayList<>();
    private boolean interactable;
    private int showRange;

    public CMIHologram(String name, CMILocation location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public CMILocation getLocation() {
        return location;
    }

    public void setLoc(Location location) {
        this.location = new CMILocation(location);
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = new ArrayList<>(lines);
    }

    public boolean isInteractable() {
        return interactable;
    }

    public void setInteractable(boolean interactable) {
        this.interactable = interactable;
    }

    public void setShowRange(int range) {
        this.showRange = range;
    }

    public void refresh() {
    }

    public void update() {
    }

    /** Called when a player clicks the hologram (when interactable). */
    public void onInteraction(Player player, CMIInteractType type) {
    }
}
