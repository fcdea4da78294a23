// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public enum Material implements org.bukkit.Keyed {
    AIR, ARMOR_STAND, BARREL, CAVE_AIR, CHEST, CRAFTING_TABLE, FIRE, HOPPER, IRON_TRAPDOOR, LAVA, LECTERN, NETHERRACK, PAPER, PLAYER_HEAD, SMOKER, STONE, TRAPPED_CHEST, WATER;
    public boolean hasGravity() { return false; }
    public boolean isAir() { return false; }
    public boolean isSolid() { return false; }
}
