// Stand-in for the Minecraft server's blocks (no registry serves a server): a position in a StubWorld; the data lives in the world.
package stub.world;

import java.util.Objects;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Chest;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class StubBlock implements Block {
    private final StubWorld world;
    private final int x, y, z;

    StubBlock(StubWorld world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
    /**
     * The biome here depends only on the world's environment. Bukkit reads the biome stored at the
     * block's position.
     */
    public Biome getBiome() { return world.getEnvironment() == World.Environment.NETHER ? Biome.NETHER_WASTES : Biome.PLAINS; }
    public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ()); }

    public Material getType() { return world.data(x, y, z).getMaterial(); }
    public boolean isEmpty() { return getType().isAir(); }
    public BlockData getBlockData() { return world.data(x, y, z).clone(); }
    public void setBlockData(BlockData data, boolean applyPhysics) { world.setData(x, y, z, ((StubBlockData) data).clone(), applyPhysics); }
    public void setType(Material type) { world.setData(x, y, z, StubBlockData.of(type, StubWorld.defaultFacing(type)), true); }
    /**
     * Always false in this stub, which keeps no metadata. Bukkit answers from the values set with
     * setMetadata.
     */
    public boolean hasMetadata(String key) { return false; }

    public BlockState getState() {
        Material m = getType();
        if (m == Material.HOPPER) return new StubBlockState.HopperState(this);
        if (m == Material.LECTERN) return new StubBlockState.LecternState(this);
        if (inventoryType(m) != null) return new StubBlockState.ContainerState(this);
        if (org.bukkit.Tag.ALL_SIGNS.isTagged(m) || m == Material.PLAYER_HEAD) return new StubBlockState.Tile(this);
        return new StubBlockState(this);
    }

    /** The kind of inventory a block of this material holds, or null. */
    static InventoryType inventoryType(Material m) {
        String n = m.name();
        if (m == Material.CHEST || m == Material.TRAPPED_CHEST) return InventoryType.CHEST;
        if (n.endsWith("SHULKER_BOX")) return InventoryType.SHULKER_BOX;
        if (m == Material.BREWING_STAND) return InventoryType.BREWING;
        for (String t : new String[]{"BARREL", "HOPPER", "FURNACE", "SMOKER", "BLAST_FURNACE", "DISPENSER", "DROPPER", "LECTERN"})
            if (n.equals(t)) return InventoryType.valueOf(t);
        return null;
    }

    /** A right click on a block without inventory: an openable block (door: both halves, trapdoor, gate) opens or closes.
     *  Returns whether something changed. */
    public boolean use() {
        if (!(world.data(x, y, z) instanceof StubBlockData.OpenableData o) || getType().name().startsWith("IRON_")) return false;
        StubBlockData.OpenableData d = (StubBlockData.OpenableData) o.clone();
        d.setOpen(!d.isOpen());
        setBlockData(d, true);
        return true;
    }

    /** This block's own inventory (one half of a double chest), or null. */
    public Inventory getBlockInventory() { return world.inventory(this); }

    /** What opens on a right click: a double chest's large inventory, else the block's own (null if it has none). */
    public Inventory getOpenInventory() {
        StubInventory own = world.inventory(this);
        StubBlock partner = chestPartner();
        if (own == null || partner == null) return own;
        boolean left = ((Chest) world.data(x, y, z)).getType() == Chest.Type.LEFT;
        return left ? new StubInventory.Large(own, world.inventory(partner)) : new StubInventory.Large(world.inventory(partner), own);
    }

    /** The other half of a double chest, if this is one and the other half points back. */
    StubBlock chestPartner() {
        if (!(world.data(x, y, z) instanceof StubBlockData.ChestData c) || c.partnerFace() == null) return null;
        StubBlock other = (StubBlock) getRelative(c.partnerFace());
        return world.data(other.x, other.y, other.z) instanceof StubBlockData.ChestData o && o.getMaterial() == c.getMaterial()
                && o.partnerFace() == c.partnerFace().getOppositeFace() ? other : null;
    }

    @Override public boolean equals(Object o) { return o instanceof StubBlock b && b.world == world && b.x == x && b.y == y && b.z == z; }
    @Override public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
    @Override public String toString() { return "StubBlock{" + world.getName() + " " + x + "," + y + "," + z + " " + getType() + "}"; }
}
