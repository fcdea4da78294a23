// Stand-in for the Minecraft server API (no registry serves a server): a player right-clicked a point on an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
    public PlayerInteractAtEntityEvent(Player who, Entity clickedEntity) { super(who, clickedEntity); }
    public PlayerInteractAtEntityEvent(Player who, Entity clickedEntity, EquipmentSlot hand) { super(who, clickedEntity, hand); }
}
