// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.event.entity;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends org.bukkit.event.entity.EntityEvent implements org.bukkit.event.Cancellable {
    public org.bukkit.event.entity.EntityDamageEvent.DamageCause getCause() { return null; }
    public boolean isCancelled() { return false; }
    public void setCancelled(boolean a0) {  }
    public enum DamageCause {
        ENTITY_ATTACK;
    }
}
