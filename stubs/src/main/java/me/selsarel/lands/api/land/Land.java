// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api.land;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public final class Land {
    private final String name;
    private final Area area;
    private final Map<World, Container> containers = new LinkedHashMap<>();

    public Land(String name, UUID owner) {
        this.name = name;
        this.area = new Area(owner);
    }

    public String getName() {
        return name;
    }

    public Area getDefaultArea() {
        return area;
    }

    public Container getContainer(World world) {
        return containers.get(world);
    }

    public Container addContainer(World world) {
        return containers.computeIfAbsent(world, w -> new Container(this, new LandWorld(w)));
    }

    public Collection<Container> getContainers() {
        return new ArrayList<>(containers.values());
    }

    public boolean hasChunk(World world, int x, int z) {
        Container container = containers.get(world);
        return container != null && container.hasChunk(x, z);
    }

    public Area getArea(Location location) {
        return hasChunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4) ? area : null;
    }
}
