// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.entity;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public enum EntityType {
    ARMOR_STAND, GLOW_ITEM_FRAME, ITEM_FRAME, LLAMA, MINECART_HOPPER, PLAYER, PRIMED_TNT, TRADER_LLAMA;
}
