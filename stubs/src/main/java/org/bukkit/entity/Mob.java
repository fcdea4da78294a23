// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.entity;

import com.destroystokyo.paper.entity.Pathfinder;

public interface Mob extends org.bukkit.entity.LivingEntity {
    public void setAware(boolean a0);
    public com.destroystokyo.paper.entity.Pathfinder getPathfinder();
    public void setCanPickupItems(boolean a0);
}
