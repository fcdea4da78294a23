// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.event.hanging;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.event.Cancellable;

public class HangingBreakEvent extends org.bukkit.event.hanging.HangingEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.event.hanging.HangingBreakEvent.RemoveCause getCause() { return null; }
    public boolean isCancelled() { return false; }
    public void setCancelled(boolean a0) {  }
    public enum RemoveCause {
        ENTITY, EXPLOSION;
    }
}
