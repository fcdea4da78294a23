// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.configuration;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public interface ConfigurationSection {
    public ConfigurationSection createSection(String a0, Map<?, ?> a1);
    public boolean contains(String a0);
    public Object get(String a0);
    public boolean getBoolean(String a0);
    public boolean getBoolean(String a0, boolean a1);
    public ConfigurationSection getConfigurationSection(String a0);
    public String getCurrentPath();
    public double getDouble(String a0);
    public double getDouble(String a0, double a1);
    public int getInt(String a0);
    public int getInt(String a0, int a1);
    public Set<String> getKeys(boolean a0);
    public String getName();
    public String getString(String a0);
    public String getString(String a0, String a1);
    public List<String> getStringList(String a0);
    public Map<String, Object> getValues(boolean a0);
    public void set(String a0, Object a1);
    public List<String> getInlineComments(String a0);
    public void setInlineComments(String a0, List<String> a1);
}
