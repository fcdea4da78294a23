// Stand-in for the Minecraft server API (no registry serves a server): one registered service provider.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> implements Comparable<RegisteredServiceProvider<?>> {
    /**
     * Kept, but unlike Bukkit no getService accessor returns it.
     */
    private final Class<T> service;
    private final T provider;
    private final ServicePriority priority;
    private final Plugin plugin;

    public RegisteredServiceProvider(Class<T> service, T provider, ServicePriority priority, Plugin plugin) {
        this.service = service;
        this.provider = provider;
        this.priority = priority;
        this.plugin = plugin;
    }

    public T getProvider() { return provider; }
    public ServicePriority getPriority() { return priority; }
    public Plugin getPlugin() { return plugin; }
    @Override public int compareTo(RegisteredServiceProvider<?> o) { return o.priority.compareTo(priority); }
}
