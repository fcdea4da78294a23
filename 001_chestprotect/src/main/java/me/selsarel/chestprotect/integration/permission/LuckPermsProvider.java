/*
 * Backs permission checks, numbered limits and permission edits with LuckPerms, so they also work
 * for offline players whose data is loaded on demand. The constructor looks up the LuckPerms
 * service and subscribes to user and group recalculation events. Both clear the per-player limit
 * counters kept in PlayerSession, so the next getLimit recomputes through the base class's Bukkit
 * permission scan and caches the result again. Offline lookups go through loadUser or
 * getOrLoadUser and return futures. setLimit and addPermission edit user nodes and save them back.
 */
package me.selsarel.chestprotect.integration.permission;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.util.TextUtil;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.event.EventBus;
import net.luckperms.api.event.group.GroupDataRecalculateEvent;
import net.luckperms.api.event.node.NodeMutateEvent;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.model.data.NodeMap;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.Node;
import net.luckperms.api.node.NodeType;
import net.luckperms.api.node.matcher.NodeMatcher;
import net.luckperms.api.node.types.InheritanceNode;
import net.luckperms.api.node.types.PermissionNode;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LuckPermsProvider extends PermissionProvider {

    private final LuckPerms luckPerms;

    public LuckPermsProvider() {
        // If no LuckPerms service is registered, the constructor throws IllegalStateException, so
        // this class can only be built while LuckPerms is loaded.
        RegisteredServiceProvider<LuckPerms> provider = Bukkit.getServicesManager().getRegistration(LuckPerms.class);
        if (provider != null) {
            this.luckPerms = provider.getProvider();
            EventBus eventBus = this.luckPerms.getEventBus();
            JavaPlugin plugin = PluginCore.getInstance().getPlugin();
            // A user recalculation drops every cached counter of that player if online; offline
            // users are ignored.
            eventBus.subscribe(plugin, UserDataRecalculateEvent.class, (event) -> {
                this.refreshPlayerCache(event.getUser().getUniqueId());
            });
            // clears cached limits of online players that inherit the recalculated group
            eventBus.subscribe(plugin, GroupDataRecalculateEvent.class, (event) -> {
                String groupName = event.getGroup().getName();
                AbstractDataManager store = PluginCore.getInstance().getChestStore();
                event.getLuckPerms().getUserManager().getLoadedUsers().forEach((user) -> {
                    Player player = Bukkit.getPlayer(user.getUniqueId());
                    if (player != null) {
                        PlayerSession session = store.getPlayerCache(player);
                        // Players with nothing cached are skipped before the inheritance nodes are
                        // scanned.
                        if (!session.counters.isEmpty()) {
                            // Collects the group names of the user's inheritance nodes; counters
                            // are cleared only when the recalculated group is among them.
                            Set inherited = (Set) user.getNodes().stream().filter(NodeType.INHERITANCE::matches).map(NodeType.INHERITANCE::cast).map(InheritanceNode::getGroupName).collect(Collectors.toSet());
                            if (inherited.contains(groupName)) {
                                session.clearCounters();
                            }
                        }
                    }
                });
            });
            PluginCore.getInstance();
            PluginCore.logInfo("[Integrations] Successfully integrated LuckPerms for offline permission lookups.");
        } else {
            throw new IllegalStateException("LuckPerms not registed.");
        }
    }

    @Override
    public CompletableFuture<Void> addPermission(UUID uuid, String permission) {
        // The node is added without context and the user saved. Any failure is logged and the
        // future completes with null, so callers never see the exception.
        return this.getOrLoadUser(uuid).thenAccept((user) -> {
            user.data().add(Node.builder(permission).build());
            this.luckPerms.getUserManager().saveUser(user);
        }).exceptionally((e) -> {
            PluginCore.getInstance();
            PluginCore.logError("Failed to add permission to luckperms user", e);
            return null;
        });
    }

    @Override
    public int getLimit(@Nullable Player player, @NotNull String permissionPrefix) {
        if (player == null) {
            return 0;
        } else {
            PlayerSession session = PluginCore.getInstance().getChestStore().getPlayerCache(player);
            // On a miss the value is computed from the online player's Bukkit permissions and
            // stored. Later calls skip the scan until a recalculation event clears the counters.
            if (session.counters.containsKey(TextUtil.toLower(permissionPrefix))) {
                return session.getCounter(permissionPrefix);
            } else {
                int computed = super.getLimit(player, permissionPrefix);
                session.setCounter(permissionPrefix, computed);
                return computed;
            }
        }
    }

    /**
     * Reads LuckPerms cached data, so it works for loaded offline users. For prefix "chests", a
     * true "chests.*" gives UNLIMITED. Otherwise true keys "chests.5" and "chests.12" give 12, and
     * "chests.vip.3" is dropped for its extra dot.
     */
    private Integer computeLimit(User user, String permissionPrefix) {
        String namespace = TextUtil.toLower(permissionPrefix + ".");
        if (user.getCachedData().getPermissionData().checkPermission(namespace + "*").asBoolean()) {
            return UNLIMITED;
        } else {
            Collection keys = (Collection) this.filterByPrefix(user.getCachedData().getPermissionData().getPermissionMap().entrySet().stream().filter((entry) -> entry.getValue()).map(Map.Entry::getKey), namespace).collect(Collectors.toList());
            return this.getMaxNumericSuffix(keys);
        }
    }

    @Override
    @NotNull
    public CompletableFuture<Integer> getLimitAsync(UUID uuid, String permissionPrefix) {
        Player player = Bukkit.getPlayer(uuid);
        // Online players use the session cache through getLimit. Offline ones are loaded and
        // computed from LuckPerms data, without caching.
        return player == null ? this.luckPerms.getUserManager().loadUser(uuid).thenApply((user) -> {
            return this.computeLimit(user, permissionPrefix);
        }) : CompletableFuture.completedFuture(this.getLimit(player, permissionPrefix));
    }

    @Override
    public CompletableFuture<Set<UUID>> findPermissionHolders(String permission) {
        // searchAll returns a map keyed by holder UUID; only those keys are passed on.
        return this.luckPerms.getUserManager().searchAll(NodeMatcher.key(permission)).thenApply(Map::keySet);
    }

    @Override
    public CompletableFuture<Boolean> checkPermissionAsync(UUID uuid, String permission) {
        // Always goes through loadUser, even when the user is already loaded, unlike
        // hasPermissionAsync.
        return this.luckPerms.getUserManager().loadUser(uuid).thenApply((user) -> user.getCachedData().getPermissionData().checkPermission(permission).asBoolean());
    }

    @Override
    @NotNull
    public CompletableFuture<Boolean> hasPermissionAsync(UUID uuid, String permission) {
        return this.getOrLoadUser(uuid).thenApply((user) -> user.getCachedData().getPermissionData().checkPermission(permission).asBoolean());
    }

    @Override
    public boolean hasPermission(Player player, String permission) {
        // Only an already-loaded LuckPerms user is consulted; without one the answer is false, not
        // the Bukkit permission.
        User user = this.luckPerms.getUserManager().getUser(player.getUniqueId());
        if (user == null) {
            return false;
        } else {
            return user.getCachedData().getPermissionData().checkPermission(permission).asBoolean();
        }
    }

    @Override
    public boolean requiresOnlinePlayer() {
        return false;
    }

    @Override
    public boolean supportsOfflineLookup() {
        return true;
    }

    /**
     * Both the server-context node and the context-free node are removed, so a number granted
     * either way is dropped.
     */
    private void removeNode(NodeMap nodes, String permission, String serverName) {
        nodes.remove(Node.builder(permission).withContext("server", serverName).build());
        nodes.remove(Node.builder(permission).build());
    }

    /**
     * Replaces the user's numbered permissions of the namespace with one ending in the new maximum.
     */
    @Override
    public CompletableFuture<Void> setLimit(UUID uuid, String namespace, long unused, long newMax) {
        // With namespace "chests" and newMax 20, a user holding chests.5 and chests.* loses
        // chests.5, keeps chests.* because "*" fails to parse, and gains chests.20 in this
        // server's context. The third argument is not read. Failures are logged and the future
        // completes with null.
        return this.getOrLoadUser(uuid).thenAccept((user) -> {
            NodeMap nodes = user.data();
            String serverName = this.luckPerms.getServerName();
            String prefix = TextUtil.toLower(namespace + ".");
            this.filterByPrefix(user.getCachedData().getPermissionData().getPermissionMap().keySet().stream(), prefix).forEach((key) -> {
                // The substring from the last dot keeps the dot, and substring(1) then drops it.
                String numberPart = key.substring(key.lastIndexOf(".")).substring(1);

                try {
                    Integer.parseInt(numberPart);
                    this.removeNode(nodes, key, serverName);
                } catch (NumberFormatException e) {
                }

            });
            nodes.add(Node.builder(namespace + "." + newMax).withContext("server", serverName).build());
            this.luckPerms.getUserManager().saveUser(user);
        }).exceptionally((e) -> {
            PluginCore.logError("Failed to update numbered permission to luckperms", e);
            return null;
        });
    }

    /**
     * Offline players have no session here, so nothing is cleared for them.
     */
    private void refreshPlayerCache(UUID uuid) {
        Player player = Bukkit.getPlayer(uuid);
        if (player != null) {
            PlayerSession session = PluginCore.getInstance().getChestStore().getPlayerCache(player);
            session.clearCounters();
        }
    }

    /**
     * Returns the node without its last segment when it starts with the plugin namespace plus a
     * dot and ends in an integer or "*", else null. With a namespace "cp", "cp.chests.5" gives
     * "cp.chests" and "cp.use" gives null.
     */
    private String parseNumberedPermission(String node) {
        node = TextUtil.toLower(node);
        if (!node.startsWith(PluginCore.getInstance().getNamespace() + ".")) {
            return null;
        } else {
            int lastDot = node.lastIndexOf(".");
            String suffix = node.substring(lastDot + 1);
            if (!TextUtil.isInteger(suffix) && !suffix.equalsIgnoreCase("*")) {
                return null;
            } else {
                String prefix = node.substring(0, lastDot);
                return prefix;
            }
        }
    }

    private Object[] parseLandsPermission(String node) {
        node = TextUtil.toLower(node);
        if (!node.startsWith("lands.")) {
            return null;
        } else {
            int lastDot = node.lastIndexOf(".");
            String suffix = node.substring(lastDot);

            int number;
            try {
                number = Integer.parseInt(suffix);
            } catch (NumberFormatException e) {
                return null;
            }

            String prefix = node.substring(0, lastDot);
            return new Object[]{prefix, number};
        }
    }

    /**
     * An already-loaded user is returned at once in a completed future; otherwise LuckPerms loads
     * it from storage.
     */
    private CompletableFuture<User> getOrLoadUser(UUID uuid) {
        User user = this.luckPerms.getUserManager().getUser(uuid);
        return user != null ? CompletableFuture.completedFuture(user) : this.luckPerms.getUserManager().loadUser(uuid);
    }

    /**
     * Permission nodes that don't parse as numbered namespace permissions are ignored. A numbered
     * one drops only the cached counter for its prefix, while inheritance and weight changes
     * recompute every cached limit. A user target affects that player if online. A group target
     * affects each loaded, online user with an inheritance node naming the group.
     */
    private void onNodeMutate(NodeMutateEvent event, Node node) {
        NodeType type = node.getType();
        if (type == NodeType.PERMISSION || type == NodeType.INHERITANCE || type == NodeType.WEIGHT) {
            String numberedPermission = null;
            if (type == NodeType.PERMISSION) {
                PermissionNode pn = (PermissionNode) node;
                numberedPermission = this.parseNumberedPermission(pn.getPermission());
                if (numberedPermission == null) {
                    return;
                }
            }
            if (event.isUser()) {
                Player player = Bukkit.getPlayer(((User) event.getTarget()).getUniqueId());
                if (player != null) {
                    if (numberedPermission == null) {
                        this.refreshCachedLimits(player);
                    } else {
                        this.removeCachedPermission(player, numberedPermission);
                    }
                }
            } else {
                String groupName = ((Group) event.getTarget()).getName();
                String finalNumberedPermission = numberedPermission;
                event.getLuckPerms().getUserManager().getLoadedUsers().forEach((user) -> {
                    Set inherited = (Set) user.getNodes().stream().filter(NodeType.INHERITANCE::matches).map(NodeType.INHERITANCE::cast).map(InheritanceNode::getGroupName).collect(Collectors.toSet());
                    if (inherited.contains(groupName)) {
                        Player player = Bukkit.getPlayer(user.getUniqueId());
                        if (player != null) {
                            if (finalNumberedPermission == null) {
                                this.refreshCachedLimits(player);
                            } else {
                                this.removeCachedPermission(player, finalNumberedPermission);
                            }
                        }
                    }
                });
            }

        }
    }

    private void removeCachedPermission(Player player, String permission) {
        PluginCore core = PluginCore.getInstance();
        PlayerSession session = core.getChestStore().getPlayerCache(player);
        // Removing the key lets the next getLimit recompute just that prefix.
        session.counters.remove(permission);
    }

    private void refreshCachedLimits(Player player) {
        // Runs on the common fork-join pool and recomputes each cached prefix through the base
        // class's Bukkit scan, bypassing this class's cache.
        CompletableFuture.runAsync(() -> {
            PluginCore core = PluginCore.getInstance();
            PlayerSession session = core.getChestStore().getPlayerCache(player);

            // The keys are copied into an array first, so setCounter can write to the map while
            // the loop runs.
            for (String permissionPrefix : (String[]) session.counters.keySet().toArray(new String[0])) {
                session.setCounter(permissionPrefix, super.getLimit(player, permissionPrefix));
            }

        });
    }

}
