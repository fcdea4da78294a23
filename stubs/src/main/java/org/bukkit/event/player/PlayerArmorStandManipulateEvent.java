// Stand-in for the Minecraft server API (no registry serves a server): a player takes or puts an item on an armor stand.
package org.bukkit.event.player;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerArmorStandManipulateEvent extends PlayerInteractEntityEvent {
    public PlayerArmorStandManipulateEvent(Player who, ArmorStand clickedEntity, EquipmentSlot hand) { super(who, clickedEntity, hand); }

    @Override public ArmorStand getRightClicked() { return (ArmorStand) clickedEntity; }
}
