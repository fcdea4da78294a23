// Stand-in for the Minecraft server's block data (no registry serves a server): a material with its properties.
package stub.world;

import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.type.Chest;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.Slab;

public class StubBlockData implements BlockData {
    private final Material material;

    public StubBlockData(Material material) { this.material = material; }

    /** The data of the right kind for the material (chest, door, trapdoor/gate, slab, directional or plain). */
    public static StubBlockData of(Material m, BlockFace facing) {
        // Materials outside these checks get plain data with no properties, whereas the server
        // gives each block its full state, such as facing and shape for stairs.
        String n = m.name();
        if (m == Material.CHEST || m == Material.TRAPPED_CHEST) return new ChestData(m, facing);
        if (Tag.DOORS.isTagged(m)) return new DoorData(m, facing);
        if (Tag.TRAPDOORS.isTagged(m) || n.endsWith("_FENCE_GATE")) return new OpenableData(m, facing);
        if (n.endsWith("_SLAB")) return new SlabData(m);
        if (m == Material.HOPPER || m == Material.PISTON || m == Material.STICKY_PISTON || m == Material.DISPENSER
                || m == Material.DROPPER || m == Material.BARREL || n.endsWith("FURNACE") || m == Material.SMOKER
                || m == Material.LECTERN || m == Material.ENDER_CHEST || n.endsWith("SHULKER_BOX") || n.endsWith("_BED")
                || n.endsWith("_BUTTON") || n.endsWith("WALL_SIGN")) return new DirectionalData(m, facing);
        return new StubBlockData(m);
    }

    public Material getMaterial() { return material; }

    @Override public StubBlockData clone() {
        try { return (StubBlockData) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
    }
    /**
     * Shows only the properties these classes hold, while the server's block data string lists
     * every state property, waterlogged or powered included.
     */
    @Override public String toString() { return "minecraft:" + material.name().toLowerCase(java.util.Locale.ROOT); }

    public static class DirectionalData extends StubBlockData implements Directional {
        private BlockFace facing;
        public DirectionalData(Material m, BlockFace facing) { super(m); this.facing = facing; }
        public BlockFace getFacing() { return facing; }
        @Override public String toString() { return super.toString() + "[facing=" + facing.name().toLowerCase() + "]"; }
    }

    public static class ChestData extends DirectionalData implements Chest {
        private Type type = Type.SINGLE;
        public ChestData(Material m, BlockFace facing) { super(m, facing); }
        public Type getType() { return type; }
        public void setType(Type type) { this.type = type; }
        @Override public String toString() { return super.toString().replace("]", ",type=" + type.name().toLowerCase() + "]"); }
        /** The face towards the other half of a double chest, or null for a single chest. */
        public BlockFace partnerFace() {
            if (type == Type.SINGLE) return null;
            return type == Type.LEFT ? StubWorld.clockwise(getFacing()) : StubWorld.clockwise(getFacing()).getOppositeFace();
        }
    }

    public static class OpenableData extends DirectionalData implements Openable {
        private boolean open;
        public OpenableData(Material m, BlockFace facing) { super(m, facing); }
        public boolean isOpen() { return open; }
        public void setOpen(boolean open) { this.open = open; }
        @Override public String toString() { return super.toString().replace("]", ",open=" + open + "]"); }
    }

    public static class DoorData extends OpenableData implements Door {
        private Hinge hinge = Hinge.LEFT;
        private boolean top;
        public DoorData(Material m, BlockFace facing) { super(m, facing); }
        public Hinge getHinge() { return hinge; }
        public void setHinge(Hinge hinge) { this.hinge = hinge; }
        public boolean isTop() { return top; }
        public void setTop(boolean top) { this.top = top; }
        @Override public String toString() {
            return super.toString().replace("]", ",half=" + (top ? "upper" : "lower") + ",hinge=" + getHinge().name().toLowerCase() + "]");
        }
    }

    /**
     * Holds no slab type, so every slab here behaves alike; the server's slab data has a bottom,
     * top or double type, bottom by default.
     */
    public static class SlabData extends StubBlockData implements Slab {
        public SlabData(Material m) { super(m); }
    }
}
