// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.enchantments;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class Enchantment implements org.bukkit.Keyed {
    static public Enchantment getByKey(NamespacedKey a0) { return null; }
    public static final Enchantment WATER_WORKER = null;
}
