// Stand-in for the Minecraft server API (no registry serves a server): the block data of a chest (single or one half of a double).
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface Chest extends Directional {
    Type getType();

    enum Type { SINGLE, LEFT, RIGHT }
}
