// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.event.hanging;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.entity.Entity;

public class HangingBreakByEntityEvent extends org.bukkit.event.hanging.HangingBreakEvent {
    public Entity getRemover() { return null; }
}
