// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.event.player;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends org.bukkit.event.player.PlayerEvent implements org.bukkit.event.Cancellable {
    public Action getAction() { return null; }
    public BlockFace getBlockFace() { return null; }
    public Block getClickedBlock() { return null; }
    public EquipmentSlot getHand() { return null; }
    public ItemStack getItem() { return null; }
    public boolean isBlockInHand() { return false; }
    public boolean isCancelled() { return false; }
    public void setCancelled(boolean a0) {  }
}
