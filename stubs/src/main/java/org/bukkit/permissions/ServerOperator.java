// Stand-in for the Minecraft server API (no registry serves a server): something that can be a server operator.
package org.bukkit.permissions;

public interface ServerOperator {
    default boolean isOp() { return false; }
    default void setOp(boolean value) { throw new UnsupportedOperationException("cannot be op"); }
}
