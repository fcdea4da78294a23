// Stand-in for the Minecraft server API (no registry serves a server): a root configuration with defaults.
package org.bukkit.configuration;

import java.util.Map;

public interface Configuration extends ConfigurationSection {
    void addDefaults(Map<String, Object> defaults);
    void setDefaults(Configuration defaults);
    Configuration getDefaults();
}
