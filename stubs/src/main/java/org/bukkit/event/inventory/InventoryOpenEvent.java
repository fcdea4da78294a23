// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.event.inventory;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;

public class InventoryOpenEvent extends org.bukkit.event.inventory.InventoryEvent implements org.bukkit.event.Cancellable {
    public HumanEntity getPlayer() { return null; }
    public boolean isCancelled() { return false; }
    public void setCancelled(boolean a0) {  }
}
