// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.entity;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Location;
import org.bukkit.Nameable;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataHolder;

public interface Entity extends org.bukkit.metadata.Metadatable, org.bukkit.command.CommandSender, org.bukkit.Nameable, org.bukkit.persistence.PersistentDataHolder {
    public List<Entity> getNearbyEntities(double a0, double a1, double a2);
    public Location getLocation();
    public List<Entity> getPassengers();
    public EntityType getType();
    public UUID getUniqueId();
    public World getWorld();
    public boolean teleport(Location a0, org.bukkit.event.player.PlayerTeleportEvent.TeleportCause a1);
    public CompletableFuture<Boolean> teleportAsync(Location a0, org.bukkit.event.player.PlayerTeleportEvent.TeleportCause a1);
    public static class Spigot extends org.bukkit.command.CommandSender.Spigot {

    }
}
