// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.configuration;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public class MemorySection implements org.bukkit.configuration.ConfigurationSection {
    public ConfigurationSection createSection(String a0, Map<?,?> a1) { return null; }
    public boolean contains(String a0) { return false; }
    public Object get(String a0) { return null; }
    public boolean getBoolean(String a0) { return false; }
    public boolean getBoolean(String a0, boolean a1) { return false; }
    public ConfigurationSection getConfigurationSection(String a0) { return null; }
    public String getCurrentPath() { return null; }
    public double getDouble(String a0) { return 0; }
    public double getDouble(String a0, double a1) { return 0; }
    public int getInt(String a0) { return 0; }
    public int getInt(String a0, int a1) { return 0; }
    public Set<String> getKeys(boolean a0) { return null; }
    public String getName() { return null; }
    public String getString(String a0) { return null; }
    public String getString(String a0, String a1) { return null; }
    public List<String> getStringList(String a0) { return null; }
    public Map<String, Object> getValues(boolean a0) { return null; }
    public void set(String a0, Object a1) {  }
    public List<String> getInlineComments(String a0) { return null; }
    public void setInlineComments(String a0, List<String> a1) {  }
}
