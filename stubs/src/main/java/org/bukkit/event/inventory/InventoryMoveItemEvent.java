// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.event.inventory;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryMoveItemEvent extends org.bukkit.event.Event implements org.bukkit.event.Cancellable {
    public Inventory getDestination() { return null; }
    public Inventory getSource() { return null; }
    public boolean isCancelled() { return false; }
    public void setCancelled(boolean a0) {  }
}
