// Stand-in for the Minecraft server API (no registry serves a server): block data that opens (doors, trapdoors, gates).
package org.bukkit.block.data;

public interface Openable extends BlockData {
    boolean isOpen();
    void setOpen(boolean open);
}
