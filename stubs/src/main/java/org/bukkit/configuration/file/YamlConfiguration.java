// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.configuration.file;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public class YamlConfiguration extends org.bukkit.configuration.file.FileConfiguration {
    static public YamlConfiguration loadConfiguration(File a0) { return null; }
    static public YamlConfiguration loadConfiguration(Reader a0) { return null; }
    public org.bukkit.configuration.file.YamlConfigurationOptions options() { return null; }
}
