// Stand-in for the Minecraft server's block states (no registry serves a server): snapshots of blocks, containers, hoppers.
package stub.world;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.Hopper;
import org.bukkit.block.Lectern;
import org.bukkit.block.TileState;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

public class StubBlockState implements BlockState {
    protected final StubBlock block;
    private final StubBlockData data;

    StubBlockState(StubBlock block) {
        this.block = block;
        this.data = (StubBlockData) block.getBlockData();
    }

    public Block getBlock() { return block; }
    public Location getLocation() { return block.getLocation(); }
    public Material getType() { return data.getMaterial(); }
    public BlockData getBlockData() { return data.clone(); }
    public boolean hasMetadata(String key) { return false; }

    /** Writes the snapshot back, unless the block has become another material meanwhile. */
    public boolean update() {
        // This stub writes the snapshot back without physics, while Bukkit's update() applies
        // physics.
        if (block.getType() != data.getMaterial()) return false;
        ((StubWorld) block.getWorld()).setData(block.getX(), block.getY(), block.getZ(), data.clone(), false);
        return true;
    }

    /** A block entity with persistent data (signs, heads...). */
    public static class Tile extends StubBlockState implements TileState {
        private final StubPersistentDataContainer data;

        Tile(StubBlock block) {
            super(block);
            data = new StubPersistentDataContainer(((StubWorld) block.getWorld()).persistentData(block));
        }
        public PersistentDataContainer getPersistentDataContainer() { return data; }
        @Override public boolean update() {
            if (!super.update()) return false;
            ((StubWorld) block.getWorld()).persistentData(block).copyFrom(data);
            return true;
        }
    }

    /** A container: its inventory is the live one (a double chest's large inventory for either half). */
    public static class ContainerState extends Tile implements Container {
        ContainerState(StubBlock block) { super(block); }
        public Inventory getInventory() { return block.getOpenInventory(); }
    }

    public static class HopperState extends ContainerState implements Hopper {
        HopperState(StubBlock block) { super(block); }
    }

    public static class LecternState extends Tile implements Lectern {
        LecternState(StubBlock block) { super(block); }
        public Inventory getInventory() { return block.getBlockInventory(); }
    }
}
