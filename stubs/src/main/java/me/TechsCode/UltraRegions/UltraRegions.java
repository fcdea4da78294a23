// Stand-in for the UltraRegions plug-in (no registry serves it): regions per world (after each world's global region)
// kept in memory and set by the run: stand UltraRegions region WORLD X1 Y1 Z1 X2 Y2 Z2 OWNER | remove WORLD OWNER
package me.TechsCode.UltraRegions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import me.TechsCode.UltraRegions.selection.XYZ;
import me.TechsCode.UltraRegions.storage.ManagedWorld;
import me.TechsCode.UltraRegions.storage.Region;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;

public class UltraRegions extends JavaPlugin implements StandIn {
    private static API api;

    public UltraRegions() {
        api = new API();
    }

    public static API getAPI() {
        return api;
    }

    /** What getAPI() hands out. */
    public static final class API {
        private final Map<World, ManagedWorld> worlds = new HashMap<>();

        public Worlds getWorlds() {
            return world -> Optional.of(worlds.computeIfAbsent(world, ManagedWorld::new));
        }

        public Query newRegionQuery(ManagedWorld world) {
            return new Query(world);
        }
    }

    public interface Worlds {
        Optional<ManagedWorld> find(World world);
    }

    public static final class Query {
        private final ManagedWorld world;
        private XYZ at;

        Query(ManagedWorld world) {
            this.world = world;
        }

        public Query location(XYZ at) {
            this.at = at;
            return this;
        }

        public List<Region> getRegions() {
            return new ArrayList<>(world.getRegions().stream().filter(r -> r.contains(at)).collect(Collectors.toList()));
        }
    }

    @Override
    public String run(String[] a) {
        ManagedWorld world = api.getWorlds().find(Bukkit.getWorld(a[1])).orElseThrow();
        if (a[0].equals("region")) {
            world.getRegions().add(new Region(Bukkit.getOfflinePlayer(a[8]).getUniqueId(),
                    new XYZ(i(a[2]), i(a[3]), i(a[4])), new XYZ(i(a[5]), i(a[6]), i(a[7]))));
            return "region created";
        }
        world.getRegions().removeIf(r -> r.getUuid().equals(Bukkit.getOfflinePlayer(a[2]).getUniqueId()));
        return "region removed";
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
