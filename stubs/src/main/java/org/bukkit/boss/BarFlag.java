// Stand-in for the Minecraft server API (no registry serves a server): boss bar flags.
package org.bukkit.boss;

public enum BarFlag { DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG }
