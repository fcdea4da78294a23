// Stand-in for the Minecraft server API (no registry serves a server): the block data of a door half.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;

/**
 * This is not Bisected, so it has no getHalf(), which Bukkit's Door has.
 */
public interface Door extends Directional, Openable {
    Hinge getHinge();

    enum Hinge { LEFT, RIGHT }
}
