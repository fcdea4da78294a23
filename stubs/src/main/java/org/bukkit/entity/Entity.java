// Stand-in for the Minecraft server API (no registry serves a server): anything that exists in a world besides blocks.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public interface Entity extends org.bukkit.metadata.Metadatable, org.bukkit.command.CommandSender, org.bukkit.Nameable, org.bukkit.persistence.PersistentDataHolder {
    List<Entity> getNearbyEntities(double x, double y, double z);
    Location getLocation();
    List<Entity> getPassengers();
    EntityType getType();
    UUID getUniqueId();
    World getWorld();
    void remove();
    boolean isValid();
    boolean teleport(Location location, TeleportCause cause);
    CompletableFuture<Boolean> teleportAsync(Location location, TeleportCause cause);

    class Spigot extends org.bukkit.command.CommandSender.Spigot {
    }
}
