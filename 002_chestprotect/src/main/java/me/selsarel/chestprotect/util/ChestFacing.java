/*
 * Works out which horizontal neighbour holds the other half of a double chest, from the half's
 * facing and its LEFT or RIGHT type.
 */
package me.selsarel.chestprotect.util;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Chest;

public class ChestFacing {
    private ChestFacing() {
    }

    public static BlockFace getPairedChestFace(Chest chest) {
        if (chest.getType() == Chest.Type.SINGLE) {
            return null;
        }

        final BlockFace facing = chest.getFacing();

        switch (facing) {
            case NORTH:
                // Example: a LEFT half facing NORTH has its partner to the EAST, and a RIGHT half
                // facing NORTH has it to the WEST. SINGLE chests and non-compass facings give
                // null.
                return chest.getType() == Chest.Type.LEFT ? BlockFace.EAST : BlockFace.WEST;
            case SOUTH:
                return chest.getType() == Chest.Type.LEFT ? BlockFace.WEST : BlockFace.EAST;
            case EAST:
                return chest.getType() == Chest.Type.LEFT ? BlockFace.SOUTH : BlockFace.NORTH;

            case WEST:
                return chest.getType() == Chest.Type.LEFT ? BlockFace.NORTH : BlockFace.SOUTH;
            default:
                return null;
        }
    }
}
