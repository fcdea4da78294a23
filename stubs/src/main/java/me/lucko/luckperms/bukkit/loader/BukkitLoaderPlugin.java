// Stand-in for the LuckPerms plug-in (no registry serves the plug-in; its API net.luckperms:api is the real one): users
// with permission nodes, kept in memory, behind the real API interfaces through java.lang.reflect.Proxy, answering only
// the members the plug-in calls. The run sets a node with: stand LuckPerms set PLAYER NODE true|false, which also
// applies it to the online player and fires UserDataRecalculateEvent to subscribers.
package me.lucko.luckperms.bukkit.loader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.EventSubscription;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.data.DataMutateResult;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeBuilder;
import net.luckperms.api.node.NodeBuilderRegistry;
import net.luckperms.api.node.types.PermissionNode;
import net.luckperms.api.util.Tristate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandIn;
import stub.server.StubPlayer;

public class BukkitLoaderPlugin extends JavaPlugin implements StandIn {
    private final Map<UUID, Map<String, Boolean>> nodes = new ConcurrentHashMap<>();
    private final List<Consumer<Object>> recalculateListeners = new ArrayList<>();
    private LuckPerms api;

    @Override
    public void onLoad() {
        Map<String, Function<Object[], Object>> lp = new LinkedHashMap<>();
        EventBus eventBus = proxy(EventBus.class, Map.of("subscribe", a -> {
            if (a[a.length - 2] == UserDataRecalculateEvent.class) {
                @SuppressWarnings("unchecked") Consumer<Object> consumer = (Consumer<Object>) a[a.length - 1];
                recalculateListeners.add(consumer);
            }
            return proxy(EventSubscription.class, Map.of());
        }));
        // getUser and loadUser answer for any UUID and add an empty node map for it; LuckPerms's
        // getUser gives null for a user who isn't loaded, and saveUser here writes nothing.
        UserManager users = proxy(UserManager.class, Map.of(
                "getUser", a -> user((UUID) a[0]),
                "loadUser", a -> CompletableFuture.completedFuture(user((UUID) a[0])),
                "saveUser", a -> CompletableFuture.completedFuture(null),
                "getLoadedUsers", a -> {
                    // Every UUID with a node map counts as loaded, even one that was only looked
                    // up, rather than just the users LuckPerms holds in memory.
                    Set<User> loaded = new HashSet<>();
                    nodes.keySet().forEach(id -> loaded.add(user(id)));
                    return loaded;
                }));
        lp.put("getEventBus", a -> eventBus);
        lp.put("getUserManager", a -> users);
        lp.put("getServerName", a -> "global");
        lp.put("getNodeBuilderRegistry", a -> proxy(NodeBuilderRegistry.class, Map.of("forKey", k -> builder((String) k[0]))));
        api = proxy(LuckPerms.class, lp);
        try {
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(LuckPerms.class, api, this, ServicePriority.Normal);
    }

    @Override
    public String run(String[] a) {
        UUID id = Bukkit.getOfflinePlayer(a[1]).getUniqueId();
        boolean value = a.length < 4 || Boolean.parseBoolean(a[3]);
        nodes.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).put(a[2].toLowerCase(), value);
        Player online = Bukkit.getPlayer(id);
        if (online instanceof StubPlayer) {
            ((StubPlayer) online).setPermission(a[2], value);
        }
        Object event = proxy(UserDataRecalculateEvent.class, Map.of("getUser", x -> user(id), "getLuckPerms", x -> api));
        recalculateListeners.forEach(listener -> listener.accept(event));
        return "set " + a[2] + "=" + value + " for " + a[1];
    }

    private User user(UUID id) {
        Map<String, Boolean> own = nodes.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
        // Only an exact lower-cased key match decides the result; unlike LuckPerms, no wildcard,
        // inherited group or context affects it.
        CachedPermissionData permissions = proxy(CachedPermissionData.class, Map.of(
                "checkPermission", a -> own.containsKey(((String) a[0]).toLowerCase()) ? Tristate.of(own.get(((String) a[0]).toLowerCase())) : Tristate.UNDEFINED,
                "getPermissionMap", a -> Map.copyOf(own)));
        CachedDataManager cached = proxy(CachedDataManager.class, Map.of("getPermissionData", a -> permissions));
        // add always reports SUCCESS, where LuckPerms gives FAIL_ALREADY_HAS for a node the user
        // already has.
        NodeMap data = proxy(NodeMap.class, Map.of(
                "add", a -> { own.put(((Node) a[0]).getKey(), ((Node) a[0]).getValue()); return DataMutateResult.SUCCESS; },
                "remove", a -> own.remove(((Node) a[0]).getKey()) != null ? DataMutateResult.SUCCESS : DataMutateResult.FAIL_LACKS));
        return proxy(User.class, Map.of(
                "getUniqueId", a -> id,
                "getNodes", a -> own.entrySet().stream().map(e -> node(e.getKey(), e.getValue())).toList(),
                "data", a -> data,
                "getCachedData", a -> cached));
    }

    private static NodeBuilder<?, ?> builder(String key) {
        Map<String, Function<Object[], Object>> methods = new LinkedHashMap<>();
        boolean[] value = {true};
        NodeBuilder<?, ?>[] self = new NodeBuilder<?, ?>[1];
        // The context is dropped, so built nodes hold in every context, unlike LuckPerms.
        methods.put("withContext", a -> self[0]);
        methods.put("value", a -> { value[0] = (Boolean) a[0]; return self[0]; });
        methods.put("build", a -> node(key, value[0]));
        self[0] = proxy(NodeBuilder.class, methods);
        return self[0];
    }

    private static PermissionNode node(String key, boolean value) {
        return proxy(PermissionNode.class, Map.of("getKey", a -> key, "getPermission", a -> key, "getValue", a -> value,
                "isWildcard", a -> key.endsWith("*")));
    }

    /** An interface answering the named methods; default methods run as written; others throw. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Map<String, Function<Object[], Object>> methods) {
        InvocationHandler handler = (p, m, a) -> {
            Function<Object[], Object> f = methods.get(m.getName());
            if (f != null) return f.apply(a == null ? new Object[0] : a);
            if (m.isDefault()) return InvocationHandler.invokeDefault(p, m, a);
            return switch (m.getName()) {
                case "hashCode" -> System.identityHashCode(p);
                case "equals" -> p == a[0];
                case "toString" -> type.getSimpleName() + " stand-in";
                // Members not answered above throw here, where the LuckPerms implementations
                // answer them.
                default -> throw new UnsupportedOperationException(type.getSimpleName() + "." + m.getName() + " (LuckPerms stand-in)");
            };
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
