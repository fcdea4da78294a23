// Stand-in for the Minecraft server API (no registry serves a server): options of a file configuration.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private String header = "";
    private boolean copyDefaults, parseComments = true;

    public String header() { return header; }
    public FileConfigurationOptions header(String header) { this.header = header == null ? "" : header; return this; }
    public boolean copyDefaults() { return copyDefaults; }
    public FileConfigurationOptions copyDefaults(boolean value) { this.copyDefaults = value; return this; }
    public boolean parseComments() { return parseComments; }
    public FileConfigurationOptions parseComments(boolean value) { this.parseComments = value; return this; }
}
