// Stand-in for the Minecraft server API (no registry serves a server): the registry of services plug-ins provide.
package org.bukkit.plugin;

import java.util.Collection;

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);
    void unregisterAll(Plugin plugin);
    void unregister(Class<?> service, Object provider);
    <T> T load(Class<T> service);
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
    <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service);
    <T> boolean isProvidedFor(Class<T> service);
}
