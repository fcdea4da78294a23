// Stand-in for the Minecraft server API (no registry serves a server): the faces of a block.
package org.bukkit.block;

/**
 * Bukkit also has diagonal faces, so SELF's ordinal differs there.
 */
public enum BlockFace {
    NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0), UP(0, 1, 0), DOWN(0, -1, 0), SELF(0, 0, 0);

    private final int modX, modY, modZ;

    BlockFace(int modX, int modY, int modZ) { this.modX = modX; this.modY = modY; this.modZ = modZ; }

    public int getModX() { return modX; }
    public int getModY() { return modY; }
    public int getModZ() { return modZ; }

    public BlockFace getOppositeFace() {
        switch (this) {
            case NORTH: return SOUTH;
            case SOUTH: return NORTH;
            case EAST: return WEST;
            case WEST: return EAST;
            case UP: return DOWN;
            case DOWN: return UP;
            default: return SELF;
        }
    }
}
