// Stand-in for the Lands API (no registry serves it): only the members the plug-in calls.
package me.selsarel.lands.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import me.selsarel.lands.api.land.Area;
import me.selsarel.lands.api.land.Land;
import me.selsarel.lands.api.land.LandWorld;
import me.selsarel.lands.api.player.LandPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

/**
 * The lands of the running Lands stand-in.
 */
public final class LandsIntegration {
    private static LandsIntegration instance = new LandsIntegration();
    private final List<Land> lands = new ArrayList<>();

    /** A fresh Lands: no lands, only the built-in flags. */
    public static void reset() {
        instance = new LandsIntegration();
        me.selsarel.lands.api.flags.type.RoleFlag.REGISTERED.keySet().removeIf(name -> !name.contains("_") || name.startsWith("chestprotect"));
    }

    public static LandsIntegration of(Plugin plugin) {
        return instance;
    }

    public Collection<Land> getLands() {
        return lands;
    }

    public Land getLandByName(String name) {
        return lands.stream().filter(l -> l.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public LandWorld getWorld(World world) {
        // Every non-null world counts as a Lands world here; Lands gives null for a world where it
        // is disabled.
        return world == null ? null : new LandWorld(world);
    }

    public Land getLandByChunk(World world, int x, int z) {
        return lands.stream().filter(l -> l.hasChunk(world, x, z)).findFirst().orElse(null);
    }

    public Land getLandByUnloadedChunk(World world, int x, int z) {
        return getLandByChunk(world, x, z);
    }

    public Area getArea(Location location) {
        Land land = getLandByChunk(location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
        return land == null ? null : land.getArea(location);
    }

    public LandPlayer getLandPlayer(UUID uuid) {
        return Bukkit.getPlayer(uuid) == null ? null : new LandPlayer(uuid);
    }

    /**
     * The task runs at once, on the caller's thread; Lands runs it only once its own data has
     * loaded.
     */
    public void onLoad(Runnable runnable) {
        runnable.run();
    }
}
