// Stand-in for the Minecraft server's services manager: providers by service class, highest priority first.
package stub.server;

import java.util.*;
import org.bukkit.plugin.*;

public class StubServicesManager implements ServicesManager {
    private final Map<Class<?>, List<RegisteredServiceProvider<?>>> providers = new LinkedHashMap<>();

    /**
     * Fires no ServiceRegisterEvent, unlike the server's manager; the list is sorted again after
     * each add so the highest priority stays first.
     */
    @Override public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        List<RegisteredServiceProvider<?>> list = providers.computeIfAbsent(service, k -> new ArrayList<>());
        list.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
        Collections.sort(list);
    }

    /**
     * Neither this nor unregister below fires a ServiceUnregisterEvent, unlike the server's
     * manager.
     */
    @Override public synchronized void unregisterAll(Plugin plugin) {
        providers.values().forEach(l -> l.removeIf(r -> r.getPlugin() == plugin));
    }

    @Override public synchronized void unregister(Class<?> service, Object provider) {
        List<RegisteredServiceProvider<?>> list = providers.get(service);
        if (list != null) list.removeIf(r -> r.getProvider() == provider);
    }

    @Override public <T> T load(Class<T> service) {
        RegisteredServiceProvider<T> r = getRegistration(service);
        return r == null ? null : r.getProvider();
    }

    @Override public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Collection<RegisteredServiceProvider<T>> all = getRegistrations(service);
        return all.isEmpty() ? null : all.iterator().next();
    }

    @SuppressWarnings("unchecked")
    @Override public synchronized <T> Collection<RegisteredServiceProvider<T>> getRegistrations(Class<T> service) {
        List<RegisteredServiceProvider<T>> out = new ArrayList<>();
        for (RegisteredServiceProvider<?> r : providers.getOrDefault(service, List.of())) out.add((RegisteredServiceProvider<T>) r);
        return out;
    }

    @Override public <T> boolean isProvidedFor(Class<T> service) { return getRegistration(service) != null; }
}
