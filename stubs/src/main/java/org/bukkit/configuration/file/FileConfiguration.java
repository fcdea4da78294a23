// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.configuration.file;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.configuration.MemoryConfiguration;

public abstract class FileConfiguration extends org.bukkit.configuration.MemoryConfiguration {
    public void save(File a0) throws IOException {  }
    abstract public org.bukkit.configuration.file.FileConfigurationOptions options();
}
