// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.block;


public interface Hopper extends org.bukkit.block.Container {

}
