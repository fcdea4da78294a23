/*
 * Finds which horizontal neighbour holds the other half of a double chest, using the chest's
 * facing and its LEFT or RIGHT type; a single chest or a non-horizontal facing gives null. For
 * example, a LEFT half facing NORTH gets EAST and a RIGHT half facing NORTH gets WEST, so the two
 * halves point at each other.
 */
package me.selsarel.chestprotect.integration;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Chest;
import org.bukkit.block.data.type.Chest.Type;

/**
 * Get the face pointing to the other half of a double chest, for either half.
 */
public class ChestFaces {

    private ChestFaces() {
    }

    public static BlockFace getPartnerFace(Chest chest) {
        if (chest.getType() == Type.SINGLE) {
            return null;
        }

        BlockFace face = chest.getFacing();

        switch (face) {
            case NORTH:
                return chest.getType() == Type.LEFT ? BlockFace.EAST : BlockFace.WEST;
            case SOUTH:
                return chest.getType() == Type.LEFT ? BlockFace.WEST : BlockFace.EAST;
            case EAST:
                return chest.getType() == Type.LEFT ? BlockFace.SOUTH : BlockFace.NORTH;
            case WEST:
                return chest.getType() == Type.LEFT ? BlockFace.NORTH : BlockFace.SOUTH;
            default:
                return null;
        }
    }
}
