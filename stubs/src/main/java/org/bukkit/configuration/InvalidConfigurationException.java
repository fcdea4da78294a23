// Stand-in for the Minecraft server API (no registry serves a server): thrown when a configuration text cannot be parsed.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg, Throwable cause) { super(msg, cause); }
    public InvalidConfigurationException(String msg) { super(msg); }
}
