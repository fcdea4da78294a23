// Stand-in for the Minecraft server API (no registry serves a server): what a player's interaction was.
package org.bukkit.event.block;

public enum Action { LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL }
