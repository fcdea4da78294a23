// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.potion;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Keyed;

public abstract class PotionEffectType implements org.bukkit.Keyed {
    static public PotionEffectType getByName(String a0) { return null; }
}
