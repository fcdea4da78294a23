// Stand-in for the Minecraft server API (no registry serves a server): priority of a registered service.
package org.bukkit.plugin;

public enum ServicePriority { Lowest, Low, Normal, High, Highest }
