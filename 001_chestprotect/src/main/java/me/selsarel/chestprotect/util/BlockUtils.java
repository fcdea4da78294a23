package me.selsarel.chestprotect.util;

import com.google.common.collect.HashBasedTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.player.teleport.SavedLocation;
import me.selsarel.chestprotect.core.player.teleport.TeleportTask;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Slab;
import org.bukkit.entity.Player;
import org.bukkit.util.NumberConversions;
import org.jetbrains.annotations.Nullable;

public class BlockUtils {
    private static final int radius = 4; //maximum radius for safe spot search

    public static Location getChunkOrigin(Chunk chunk) {
        // Shifting by 4 multiplies by 16 to turn a chunk coordinate into its first block
        // coordinate. For example, chunk x = 3 gives block x = 48, and chunk x = -1 gives -16. The
        // y value is fixed at 63.
        return new Location(chunk.getWorld(), chunk.getX() << 4, 63, chunk.getZ() << 4);
    }

    /**
     * The keys are always the Integer x and z returned by the functions. K1 and K2 are only
     * unchecked casts, so the caller must use Integer for both.
     */
    public static <K1, K2, V> HashBasedTable<K1, K2, Collection<V>> groupByXZ(Collection<V> collection, Function<V, Integer> getX, Function<V, Integer> getZ) {
        HashBasedTable<K1, K2, Collection<V>> table = HashBasedTable.create();

        for (V element : collection) {
            int x = getX.apply(element);
            int z = getZ.apply(element);
            Collection<V> list = table.get(x, z);
            if (list == null) {
                list = new ArrayList<>();
                table.put((K1) (Integer) x, (K2) (Integer) z, list);
            }
            list.add(element);
        }
        return table;
    }

    public static Location getLocationAt(World world, int x, int z) {
        return new Location(world, x, 63, z);
    }

    public static double distance3D(int x1, int y1, int z1, int x2, int y2, int z2) {
        return Math.sqrt(NumberConversions.square(x1 - x2) + NumberConversions.square(y1 - y2) + NumberConversions.square(z1 - z2));
    }

    public static double distanceTo(int x, int y, int z, Location location) {
        return distance3D(x, y, z, location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * Returns 1 when the points are exactly radius + radius2 apart, -1 when they are farther, and
     * 0 when they are closer. The distances are compared as squares, so no square root is taken.
     */
    public static int compareDistance(int x1, int z1, int x2, int z2, int radius, int radius2) {
        int distanceSquared = (x1 - x2) * (x1 - x2) + (z1 - z2) * (z1 - z2);
        int radiusSquared = (radius + radius2) * (radius + radius2);

        if (distanceSquared == radiusSquared) {
            return 1;
        }

        if (distanceSquared > radiusSquared) {
            return -1;
        }

        return 0;
    }

    public static boolean isWithinRadius(int x1, int z1, int radius, int x, int z) {
        // Calculate the distance between the two points
        int distanceSquared = NumberConversions.square(x - x1) + NumberConversions.square(z - z1);

        // Check if distanceSquared is smaller than or equal to radius squared
        return distanceSquared <= radius * radius;
    }

    public static double distance2D(int x1, int z1, int x2, int z2) {
        return Math.sqrt(NumberConversions.square(x1 - x2) + NumberConversions.square(z1 - z2));
    }

    public static int getSurfaceY(Chunk chunk, int x, int z) {
        Block column = getChunkBlock(chunk, x, 63, z);
        return findTopBlockY(chunk, x, Math.min(63, chunk.getWorld().getHighestBlockYAt(column.getLocation()) - 1), z);
    }

    /**
     * Scans upward from startY and returns the y just below the second free block that sits above
     * a solid block. Cave air and water biomes skip ahead 10 blocks and restart the search. Throws
     * IllegalArgumentException if the scan reaches the world's max height first.
     */
    public static int findTopBlockY(Chunk chunk, int x, int startY, int z) {
        int AIR_BLOCKS_NEEDED = 2;
        int LIQUID_CEILING_BUFFER = 10;
        int airCount = 0;
        // Masking with 0xF keeps the low 4 bits, giving 0 to 15 even for negative coordinates. For
        // example, -1 & 0xF is 15.
        int localX = x & 0xF; // X within the chunk
        int localZ = z & 0xF; // Z within the chunk
        boolean hasBottomBlock = false;

        for (int y = startY; y < chunk.getWorld().getMaxHeight(); y++) {
            Block block = chunk.getBlock(localX, y, localZ);

            if (!hasBottomBlock) {
                // Wait for a solid block before counting free space above it
                if (block.getType().isSolid()) {
                    hasBottomBlock = true;
                }
                continue;
            }

            Material type = block.getType();
            if (!type.isSolid()) {
                // Handle special case for cave air
                if (type == Material.CAVE_AIR) {
                    y += LIQUID_CEILING_BUFFER;
                    airCount = 0; // Reset air count and bottom block check
                    hasBottomBlock = false;
                    continue;
                }

                // Check if it's safe to stand at this position
                if (isSafeToStand(block)) {
                    // Handle water biomes for proper surface detection
                    if (MaterialSets.waterBiomes.contains(block.getBiome())) {
                        y += LIQUID_CEILING_BUFFER; // Skip ahead for water biomes
                        airCount = 0; // Reset air count and bottom block check
                        hasBottomBlock = false;
                        continue;
                    }

                    airCount++;

                    // If we have the required air blocks, return the previous Y as the surface
                    if (airCount == AIR_BLOCKS_NEEDED) {
                        // The first free block counted is the surface position, and y is the
                        // second free block above it.
                        return y - 1;
                    }
                } else {
                    // Reset state if the block is not safe to stand on
                    airCount = 0;
                    hasBottomBlock = false;
                }
            } else {
                // Found a solid block, reset air count
                airCount = 0;
            }
        }

        throw new IllegalArgumentException("No highest block found at given coordinates.");
    }

    @Nullable
    public static Block findSafeBlock(Chunk chunk, Block start) {
        int x = start.getX() & 0xF; // Get X within the chunk
        int startY = start.getY(); // Use the Y of the start block
        int z = start.getZ() & 0xF; // Get Z within the chunk

        World world = chunk.getWorld();
        // In the Nether this changes the world. A solid start block and a solid block above it are
        // set to air, and lava or air below is set to netherrack. The start block is always
        // returned.
        if (world.getEnvironment() == World.Environment.NETHER) {
            // Always return the starting block for the Nether
            if (start.getType().isSolid()) {
                start.setType(Material.AIR);
            }

            Block blockBelow = chunk.getBlock(x, startY - 1, z);
            final Material type = blockBelow.getType();
            if (type == Material.LAVA || type == Material.AIR) {
                blockBelow.setType(Material.NETHERRACK);
            }

            Block above = getChunkBlock(chunk, x, startY + 1, z);
            if (above.getType().isSolid()) {
                above.setType(Material.AIR);
            }

            return start;
        }

        // The search stays inside this chunk and only at startY. The clamped window is at most 9
        // by 9 blocks, and the first match in x-then-z order wins.
        int startX = Math.max(x - radius, 0); // Ensure startX is not below 0
        int endX = Math.min(x + radius, 15);  // Ensure endX is not above 15
        int startZ = Math.max(z - radius, 0); // Ensure startZ is not below 0
        int endZ = Math.min(z + radius, 15);  // Ensure endZ is not above 15

        for (int dx = startX; dx <= endX; dx++) {
            for (int dz = startZ; dz <= endZ; dz++) {
                Block block = chunk.getBlock(dx, startY, dz);
                if (isValidGround(chunk, block)) {
                    return block; // Return the found block
                }
            }
        }

        return null; // No safe block found
    }

    /**
     * The search goes down through empty blocks and stops at most at the world's minimum height.
     * The player is then teleported onto the first non-empty block with fall distance set to 0.
     */
    public static void preventFallDamage(PlayerSession session) {
        Player player = session.getPlayer();
        Location location = player.getLocation();
        int foundDistance = 0;
        Block block = location.getBlock();

        // distance down to the world's minimum height
        int max;
        try {
            // getMinHeight does not exist on older servers. The fallback treats 0 as the bottom of
            // the world.
            max = Math.abs(location.getBlockY() - location.getWorld().getMinHeight());
        } catch (NoSuchMethodError ignored) {
            // getMinHeight is not available
            max = Math.abs(location.getBlockY());
        }

        while (block.isEmpty() && foundDistance < max) {
            block = block.getRelative(BlockFace.DOWN);
            foundDistance++;
        }

        player.setFallDistance(0);

        new TeleportTask(
            session,
            new SavedLocation(block.getLocation().add(0.5, 1, 0.5)),
            0D,
            b -> {
            },
            true,
            false,
            false,
            false,
            l -> true,
            () -> {
            });
    }

    @SuppressWarnings("deprecation")
    public static boolean isSafeToStand(Block block) {
        if (block.getType() == Material.WATER) {
            return false;
        }

        if (block.getType().isSolid()) {
            if (!PluginCore.getInstance().getServerInfo().isAllowed(block.getType())) {
                return false;
            }
        }

        return block.getType() != Material.LAVA;
    }

    public static Block getChunkBlock(Chunk chunk, int x, int y, int z) {
        return chunk.getBlock(x & 0xF, y, z & 0xF);
    }

    public static boolean isLavaOrFire(Block block) {
        Material type = block.getType();
        return type == Material.LAVA || type == Material.FIRE;
    }

    @SuppressWarnings("deprecation")
    public static boolean isValidGround(Chunk chunk, Block block) {
        if (!BlockUtils.isSafeToStand(block)) {
            // A slab is accepted even when isSafeToStand rejects it.
            if (!(block.getBlockData() instanceof Slab)) {
                return false;
            }
        }

        int x = block.getX() & 0xF; // X within the chunk
        int y = block.getY();
        int z = block.getZ() & 0xF; // Z within the chunk

        // Check if there is enough space above the block to stand
        int aboveY = y + 1;
        if (aboveY > chunk.getWorld().getMaxHeight()) {
            return false;
        }

        Block above = getChunkBlock(chunk, x, aboveY, z);
        if (!BlockUtils.isSafeToStand(above)) {
            return false;
        }

        // Check below for valid ground
        Block below = getChunkBlock(chunk, x, y - 1, z);
        if (below.getType().isSolid()) {
            return true;
        }

        // Check for lava or other fire sources below
        if (isLavaOrFire(below)) {
            return false;
        }

        // Additional checks for water and other types
        Block twoBelow = getChunkBlock(chunk, x, y - 2, z);
        Material twoBelowType = twoBelow.getType();
        return twoBelowType.isSolid() || twoBelowType == Material.WATER;
    }
}
