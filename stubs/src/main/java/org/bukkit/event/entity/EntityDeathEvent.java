// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.event.entity;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.entity.LivingEntity;

public class EntityDeathEvent extends org.bukkit.event.entity.EntityEvent {
    public LivingEntity getEntity() { return null; }
}
