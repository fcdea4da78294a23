// Stand-in for the Minecraft server API (no registry serves a server): handed to custom data types on conversion.
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
}
