// Stand-in for the Minecraft server API (no registry serves a server): a section of a configuration (dotted paths).
package org.bukkit.configuration;

import java.util.*;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Map<String, Object> getValues(boolean deep);
    boolean contains(String path);
    boolean isSet(String path);
    String getCurrentPath();
    String getName();
    Configuration getRoot();
    ConfigurationSection getParent();
    Object get(String path);
    Object get(String path, Object def);
    void set(String path, Object value);
    ConfigurationSection createSection(String path);
    ConfigurationSection createSection(String path, Map<?, ?> map);
    String getString(String path);
    String getString(String path, String def);
    boolean isString(String path);
    int getInt(String path);
    int getInt(String path, int def);
    boolean getBoolean(String path);
    boolean getBoolean(String path, boolean def);
    double getDouble(String path);
    double getDouble(String path, double def);
    long getLong(String path);
    long getLong(String path, long def);
    List<?> getList(String path);
    List<?> getList(String path, List<?> def);
    List<String> getStringList(String path);
    List<Integer> getIntegerList(String path);
    List<Map<?, ?>> getMapList(String path);
    ConfigurationSection getConfigurationSection(String path);
    boolean isConfigurationSection(String path);
    ConfigurationSection getDefaultSection();
    void addDefault(String path, Object value);
    List<String> getComments(String path);
    List<String> getInlineComments(String path);
    void setComments(String path, List<String> comments);
    void setInlineComments(String path, List<String> comments);
}
