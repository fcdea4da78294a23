// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.plugin.java;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.plugin.PluginBase;

public abstract class JavaPlugin extends org.bukkit.plugin.PluginBase {
    public void onLoad() {  }
    public void onEnable() {  }
    public void onDisable() {  }
}
