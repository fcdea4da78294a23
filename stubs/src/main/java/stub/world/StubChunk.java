// Stand-in for the Minecraft server's chunks (no registry serves a server): a 16x16 column of a StubWorld, loaded or not.
package stub.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;

public class StubChunk implements Chunk {
    private final StubWorld world;
    private final int x, z;
    boolean loaded, generated;

    StubChunk(StubWorld world, int x, int z) { this.world = world; this.x = x; this.z = z; }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
    public boolean isLoaded() { return loaded; }
    /**
     * Offsets are not range-checked here, so 16 reaches into the next chunk; the server rejects
     * values outside 0-15.
     */
    public Block getBlock(int bx, int y, int bz) { return world.getBlockAt((x << 4) + bx, y, (z << 4) + bz); }

    @Override public String toString() { return "StubChunk{" + world.getName() + " " + x + "," + z + "}"; }
}
