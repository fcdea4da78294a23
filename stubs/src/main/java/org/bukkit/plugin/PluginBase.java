// Stand-in for the Minecraft server API (no registry serves a server): plug-ins are equal by name.
package org.bukkit.plugin;

public abstract class PluginBase implements Plugin {
    @Override public final int hashCode() { return getName().hashCode(); }
    @Override public final boolean equals(Object o) { return o instanceof Plugin p && getName().equals(p.getName()); }
    @Override public final String getName() { return getDescription().getName(); }
}
