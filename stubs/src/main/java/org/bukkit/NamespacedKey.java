// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    public NamespacedKey(String a0, String a1) { }
    public NamespacedKey(org.bukkit.plugin.Plugin a0, String a1) { }
}
