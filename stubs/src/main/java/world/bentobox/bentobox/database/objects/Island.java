// Stand-in for BentoBox (no registry serves it): only the members the plug-in calls.
package world.bentobox.bentobox.database.objects;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.BoundingBox;

/**
 * A square island around a centre; ranks: owner 1000, member 500, coop 400 (real BentoBox values), others 0.
 */
public class Island {
    /**
     * Models an island as a fixed inclusive block rectangle in one world, plus a rank map that
     * starts with the owner at 1000; unlisted players rank 0.
     */
    private final World world;
    private final int minX, minZ, maxX, maxZ;
    private final UUID owner;
    private final Map<UUID, Integer> ranks = new HashMap<>();

    public Island(World world, int minX, int minZ, int maxX, int maxZ, UUID owner) {
        this.world = world;
        this.minX = minX;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxZ = maxZ;
        this.owner = owner;
        ranks.put(owner, 1000);
    }

    public boolean onIsland(Location loc) {
        return loc.getWorld().equals(world) && loc.getBlockX() >= minX && loc.getBlockX() <= maxX && loc.getBlockZ() >= minZ && loc.getBlockZ() <= maxZ;
    }

    public BoundingBox getProtectionBoundingBox() {
        return new BoundingBox(minX, world.getMinHeight(), minZ, maxX + 1, world.getMaxHeight(), maxZ + 1);
    }

    public int getRank(UUID uuid) {
        return ranks.getOrDefault(uuid, 0);
    }

    public void setRank(UUID uuid, int rank) {
        ranks.put(uuid, rank);
    }

    public Set<UUID> getMemberSet(int minimumRank) {
        return ranks.entrySet().stream().filter(e -> e.getValue() >= minimumRank).map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    public World getWorld() { return world; }

    public UUID getOwner() { return owner; }

    public int getMinX() { return minX; }

    public int getMaxX() { return maxX; }

    public int getMinZ() { return minZ; }

    public int getMaxZ() { return maxZ; }
}
