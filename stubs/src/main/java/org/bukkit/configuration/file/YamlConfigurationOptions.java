// Stand-in for the Minecraft server API (no registry serves a server): options of a YAML configuration.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions extends FileConfigurationOptions {
    private int indent = 2;

    public int indent() { return indent; }
    /**
     * No range check here; Bukkit requires an indent of 2 to 9.
     */
    public YamlConfigurationOptions indent(int value) { this.indent = value; return this; }
    @Override public YamlConfigurationOptions header(String header) { super.header(header); return this; }
    @Override public YamlConfigurationOptions copyDefaults(boolean value) { super.copyDefaults(value); return this; }
    @Override public YamlConfigurationOptions parseComments(boolean value) { super.parseComments(value); return this; }
}
