// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.event.entity;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends org.bukkit.event.entity.EntityEvent implements org.bukkit.event.Cancellable {
    public List<Block> blockList() { return null; }
    public boolean isCancelled() { return false; }
    public void setCancelled(boolean a0) {  }
}
