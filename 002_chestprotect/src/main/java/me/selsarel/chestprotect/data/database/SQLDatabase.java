/*
 * Stores chest protections, player flags, protected entities and registered plugin hooks in SQL
 * tables through a Hikari connection pool, while subclasses supply the insert statements and the
 * driver name. connect() must run before anything else: it builds the pool and creates the shared
 * plugins, players and entities tables, and setupWorldTables later adds one container table per
 * world. Most operations borrow a pooled connection for their own duration and log failures
 * through ChestProtect2 instead of throwing, returning null, -1 or whatever was collected so far.
 * Readers turn rows into CachedBlock, CachedChunk and CachedEntity objects and skip rows whose
 * material, entity type, hook or owner no longer applies, removing them when the result set is
 * updatable. Writers fill the subclass's insert templates through the bind helpers, which pass
 * checked errors up unchecked.
 */
package me.selsarel.chestprotect.data.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.api.protection.hook.ProtectionHook;
import me.selsarel.chestprotect.cleanup.player.InactivePlayers;
import me.selsarel.chestprotect.protection.CachedBlock;
import me.selsarel.chestprotect.protection.ProtectedEntity;
import me.selsarel.chestprotect.data.cache.TrustSerializer;
import me.selsarel.chestprotect.data.protection.player.CachedChunk;
import me.selsarel.chestprotect.data.cache.player.CachedEntity;
import me.selsarel.chestprotect.data.protection.player.OfflinePlayerData;
import me.selsarel.chestprotect.data.protection.player.OnlinePlayerData;
import me.selsarel.chestprotect.cache.ChunkData;
import me.selsarel.chestprotect.data.cache.world.ChunkKey;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.framework.config.PluginConfig;
import me.selsarel.chestprotect.framework.plugin.ChestProtectPlugin;
import me.selsarel.chestprotect.framework.trustholder.TrustHolder;
import me.selsarel.chestprotect.framework.trustholder.group.Group;
import me.selsarel.chestprotect.framework.trustholder.group.GroupRegistry;
import me.selsarel.chestprotect.util.DatabaseUtil;
import me.selsarel.chestprotect.util.QueryBuilder;
import me.selsarel.chestprotect.util.TextUtils;
import com.zaxxer.hikari.HikariDataSource;
import me.selsarel.chestprotect.protection.hook.ProtectionHookRegistry;
import me.selsarel.chestprotect.settings.Settings;
import me.selsarel.chestprotect.database.DatabaseConfig;
import me.selsarel.chestprotect.database.SqlUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no state besides the four insert templates, the connection settings and the pool, so a
 * subclass is fully described by the SQL dialect it hands to the constructor.
 */
public abstract class SQLDatabase extends DatabaseBase {
    protected static final String playersTableDef = "(uid VARCHAR(36) NOT NULL, flags TEXT NOT NULL, PRIMARY KEY(uid))";
    /**
     * The owner column defaults to defaultOwner, so rows written before an owner is known, or
     * before the migration in setupTables runs, still satisfy NOT NULL.
     */
    protected static final String entitiesTableDef = "(id INT UNSIGNED NOT NULL, owner CHAR(36) NOT NULL DEFAULT '" + defaultOwner.toString() + "',uid VARCHAR(36) NOT NULL, type VARCHAR(50) NOT NULL, PRIMARY KEY(id))";
    protected static final String pluginsTableDef = "(plugin VARCHAR(150) NOT NULL, time TIMESTAMP NOT NULL, PRIMARY KEY(plugin))";
    /**
     * Each insert template carries a "{0}" placeholder that callers replace with the concrete
     * table name just before preparing the statement, so one template serves every world's
     * container table.
     */
    protected final String containerInsertSql;
    protected final String playerInsertSql;
    protected final String entityInsertSql;
    private final String pluginInsertSql;
    /**
     * Connection details and table naming, built once in the constructor from the database.mysql
     * section of the plugin config.
     */
    protected final DatabaseConfig settings;
    /**
     * Stays null until connect() runs; getConnection and disconnect dereference it directly, so
     * both require a prior connect().
     */
    protected HikariDataSource dataSource;

    protected SQLDatabase(String containerInsertSql, String playerInsertSql, String entityInsertSql, String pluginInsertSql) {
        this.pluginInsertSql = pluginInsertSql;
        this.containerInsertSql = containerInsertSql;
        this.playerInsertSql = playerInsertSql;
        this.entityInsertSql = entityInsertSql;
        String mysq = "database.mysql";
        PluginConfig config = Settings.getConfig();
        // Spaces are stripped from the table prefix so it can be pasted into unquoted SQL
        // identifiers, e.g. "cp _" becomes "cp_".
        this.settings = new DatabaseConfig(this.getDatabaseType(), config.getString(mysq + ".ip-address"), config.getString(mysq + ".port"), config.getString(mysq + ".database"), config.getString(mysq + ".username"), config.getString(mysq + ".password"), config.getString(mysq + ".table-prefix").replace(" ", ""));
    }

    @Override
    public void initialize() {
    }

    @Override
    public void disconnect() {
        this.dataSource.close();
    }

    @Override
    public void postLoad() {
    }

    /**
     * Runs on the common fork-join pool and completes normally even when the delete fails, since
     * the error is only logged. Because container tables reference plugins with ON DELETE CASCADE,
     * removing a hook row also removes every protection row tied to that plugin.
     */
    @Override
    public final CompletableFuture deleteProtectionHookAsync(@NotNull String className) {
        return CompletableFuture.runAsync(() -> {
            try (Connection connection = this.getConnection(); PreparedStatement statement = connection.prepareStatement("DELETE FROM " + this.settings.getTableName("plugins") + " WHERE plugin = ?;")) {
                statement.setString(1, className);
                statement.executeUpdate();
            } catch (Throwable e) {
                ChestProtect2.logError("Failed to delete protection hook from db", e);
            }

        });
    }

    /**
     * Returns a map keyed by the stored plugin string; on any failure the map holds only the rows
     * read before the error, or is empty.
     */
    @Override
    @NotNull
    public Map loadProtectionHooks() {
        Map map = new HashMap();

        try (Connection connection = this.getConnection()) {
            ResultSet set = connection.createStatement().executeQuery("SELECT * FROM " + this.settings.getTableName("plugins") + ";");

            while (set.next()) {
                String plugin = set.getString("plugin");
                map.put(plugin, new ProtectionHook.Data(plugin, set.getTimestamp("time")));
            }
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to get protection hooks from db", e);
        }

        return map;
    }

    @Override
    public void saveProtectionHooks(@NotNull Collection collection) {
        try (Connection connection = this.getConnection()) {
            // A single prepared statement is reused for all hooks; only the two parameters change
            // per iteration.
            PreparedStatement statement = connection.prepareStatement(this.pluginInsertSql.replace("{0}", this.settings.getTableName("plugins")));
            Iterator iterator = collection.iterator();

            while (iterator.hasNext()) {
                ProtectionHook hook = (ProtectionHook) iterator.next();
                ProtectionHook.Data data = hook.getData();
                // The plugin's main class name is the key, the same string
                // deleteProtectionHookAsync later matches against.
                statement.setString(1, hook.getPlugin().getDescription().getMain());
                statement.setTimestamp(2, data.getTimestamp());
                statement.executeUpdate();
            }
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to save protection hooks to db", e);
        }

    }

    /**
     * Creates the world's container table, then adds the columns that older tables may lack, and
     * on the run that adds owner copies each row's owner out of its trusted JSON.
     */
    @Override
    public void setupWorldTables(@NotNull WorldCache worldCache) {
        String tableName = this.settings.getTableName(worldCache.getName() + "_containers");
        String tableName2 = this.settings.getTableName("plugins");

        try (Connection connection = this.getConnection()) {
            Statement statement = connection.createStatement();
            // The plugins table must already exist, as setupTables creates it, because the foreign
            // key on plugin points at it.
            DatabaseUtil.createTable(statement, tableName, "(id INT UNSIGNED NOT NULL, x INT NOT NULL, y INT NOT NULL, z INT NOT NULL, xc INT NOT NULL, zc INT NOT NULL, type VARCHAR(50) NOT NULL, name VARCHAR(" + DatabaseUtil.maxNameLength + "), trusted TEXT NOT NULL, flags TEXT, collection INT UNSIGNED, allow_region BIT NOT NULL DEFAULT " + ChestProtectPlugin.defaultAllowRegion + ", plugin VARCHAR(150), FOREIGN KEY(plugin) REFERENCES " + tableName2 + "(plugin) ON DELETE CASCADE, PRIMARY KEY(id))");
            // These addColumn calls are expected to leave an existing column alone, which makes
            // this method safe to run on every startup.
            DatabaseUtil.addColumn(tableName, "name VARCHAR(" + DatabaseUtil.maxNameLength + ")", statement);
            DatabaseUtil.addColumn(tableName, "plugin VARCHAR(150)", statement);
            DatabaseUtil.addColumn(tableName, "allow_region BIT NOT NULL DEFAULT " + ChestProtectPlugin.defaultAllowRegion, statement);
            // owner column was just added: fill it from the owner entry ("uuid:0") of the trusted list
            if (DatabaseUtil.addColumn(tableName, "owner CHAR(36) NOT NULL DEFAULT '" + defaultOwner.toString() + "'", statement) && DatabaseUtil.columnExists(tableName, "trusted", statement)) {
                // Forward-only scan (1003 is JDBC's TYPE_FORWARD_ONLY) with the configured
                // concurrency, so rows can be edited in place when the driver supports it.
                ResultSet set = connection.createStatement(1003, this.settings.resultSetConcurrency).executeQuery("SELECT id, trusted, owner FROM " + tableName + ";");
                JsonParser parser = new JsonParser();
                // 1008 is JDBC's CONCUR_UPDATABLE; when the driver cannot update result sets, each
                // owner is written with the prepared UPDATE below instead.
                boolean updateable = this.settings.resultSetConcurrency == 1008;

                try (PreparedStatement statement2 = connection.prepareStatement("UPDATE " + tableName + " SET owner = ? WHERE id = ?;")) {
                    while (set.next()) {
                        // Entries in trusted look like "<uuid>:<role>". The first entry whose role
                        // is "0" is taken as the owner, e.g. ["<a>:1","<b>:0"] yields b.
                        JsonArray array = parser.parse(set.getString("trusted")).getAsJsonArray();
                        UUID uuid = null;
                        Iterator iterator = array.iterator();

                        while (iterator.hasNext()) {
                            JsonElement element = (JsonElement) iterator.next();
                            String[] split = element.getAsString().split(":");
                            // Entries without a colon split into one part and are skipped rather
                            // than causing an index error.
                            if (split.length > 1 && split[1].equalsIgnoreCase("0")) {
                                try {
                                    uuid = UUID.fromString(split[0]);
                                } catch (IllegalArgumentException ignored) {
                                }
                                // The loop stops at the first role-0 entry even if its UUID failed
                                // to parse, in which case uuid stays null and the row keeps
                                // defaultOwner.
                                break;
                            }
                        }

                        if (uuid != null) {
                            String id = uuid.toString();
                            if (updateable) {
                                set.updateString("owner", id);
                                set.updateRow();
                            } else {
                                statement2.setString(1, id);
                                statement2.setLong(2, set.getLong("id"));
                                statement2.executeUpdate();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to setup tables for world: " + worldCache.getName(), e);
        }

    }

    /**
     * Returns null when the chunk has no rows or the query fails before any row is read; if
     * reading fails midway, the chunk is returned holding the protections added so far.
     */
    @Override
    public ChunkData loadChunk(WorldCache world, int xc, int zc) {
        ChunkData chunk = null;
        String table = this.settings.getTableName(world.world.getName() + "_containers");

        try (Connection connection = this.getConnection()) {
            // Only rows whose stored chunk coordinates match are read; these are the xc/zc values
            // that bindProtection derives by shifting x and z.
            ResultSet set = connection.createStatement(1003, this.settings.resultSetConcurrency).executeQuery("SELECT * FROM " + table + " WHERE xc = " + xc + " AND zc = " + zc + ";");
            // Checking the first row before building ChunkData means empty chunks never allocate a
            // ChunkData object.
            if (!set.next()) {
                return null;
            }

            chunk = new ChunkData(world, xc, zc);

            do {
                CachedBlock protection = this.readProtection(world, chunk, set);
                if (protection == null) {
                    // A null from readProtection marks a stale row (unknown material, inactive
                    // owner or unregistered hook), which is dropped from the database when the
                    // result set allows it.
                    SqlUtil.deleteRowIfUpdatable(set);
                } else {
                    // The false flag is passed straight to ChunkData.addProtection for each row
                    // read back from the table.
                    chunk.addProtection(protection, false);
                }
            } while (set.next());
        } catch (Throwable t) {
            ChestProtect2.logError("Failed to get protections for chunk from db.", t);
        }

        return chunk;
    }

    /**
     * The statement is built from the players insert template; bindPlayer executes it, and errors
     * are logged with the player's UUID.
     */
    @Override
    public void savePlayer(OnlinePlayerData player) {
        try (Connection connection = this.getConnection()) {
            this.bindPlayer(player, connection.prepareStatement(this.playerInsertSql.replace("{0}", this.settings.getTableName("players"))));
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to save player to db: " + player.getUID().toString(), e);
        }

    }

    /**
     * Creates the shared tables immediately, so per-world tables set up afterwards can rely on the
     * plugins table being present.
     */
    @Override
    public void connect() {
        this.dataSource = SqlUtil.createDataSource(this.settings);
        this.setupTables();
    }

    @Override
    protected void deleteEntity(long entityId) {
        try (Connection connection = this.getConnection()) {
            connection.createStatement().executeUpdate("DELETE FROM " + this.settings.getTableName("entities") + " WHERE id = " + entityId + ";");
        } catch (Throwable e) {
            ChestProtect2.logHeader();
            ChestProtect2.logError("Failed to delete entity from db: " + entityId, e);
        }

    }

    /**
     * One prepared statement serves every block; a failure on one id is logged and the loop moves
     * on to the rest.
     */
    @Override
    protected void deleteProtections(WorldCache worldCache, Collection blocks) {
        try (Connection connection = this.getConnection(); PreparedStatement statement = connection.prepareStatement("DELETE FROM " + this.getContainerTable(worldCache.world) + " WHERE id = ?;")) {
            blocks.forEach((Consumer<CachedChunk>) (block) -> {
                try {
                    statement.setLong(1, block.protectionId);
                    statement.executeUpdate();
                } catch (SQLException e) {
                    ChestProtect2.logError("Failed to delete protection: " + block + " World: " + worldCache.getName(), e);
                }

            });
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to delete protections.", e);
        }

    }

    @Override
    protected void deleteProtection(long id, @NotNull World world) {
        try (Connection connection = this.getConnection()) {
            connection.createStatement().executeUpdate("DELETE FROM " + this.getContainerTable(world) + " WHERE id = " + id + ";");
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to delete protection: " + id, e);
        }

    }

    @Override
    protected void deleteChunkProtections(World world, int xc, int zc) {
        try (Connection connection = this.getConnection()) {
            connection.createStatement().executeUpdate("DELETE FROM " + this.getContainerTable(world) + " WHERE xc = " + xc + " AND zc = " + zc + ";");
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to delete protections of chunk from db: world=" + world.getName() + ",x=" + xc + ",z=" + zc, e);
        }

    }

    /**
     * Removes the player's flags row and the player's collections rows, each with its own
     * statement; if the first delete fails, the second is not attempted.
     */
    @Override
    protected void deletePlayer(UUID uuid) {
        try (Connection connection = this.getConnection()) {
            connection.createStatement().executeUpdate("DELETE FROM " + this.settings.getTableName("players") + " WHERE uid = '" + uuid.toString() + "';");
            connection.createStatement().executeUpdate("DELETE FROM " + this.settings.getTableName("collections") + " WHERE player = '" + uuid.toString() + "';");
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to delete player from db: " + uuid.toString(), e);
        }

    }

    /**
     * Ids are bound one at a time to a reused statement; the first failure ends the loop and
     * leaves the remaining ids in place.
     */
    @Override
    protected void deleteProtectionIds(Collection ids, WorldCache world) {
        try (Connection connection = this.getConnection()) {
            PreparedStatement statement = connection.prepareStatement("DELETE FROM " + this.settings.getTableName(world.getName() + "_containers") + " WHERE id = ?;");
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
                Long id = (Long) iterator.next();
                statement.setLong(1, id);
                statement.executeUpdate();
            }
        } catch (Throwable e) {
            ChestProtect2.logHeader();
            ChestProtect2.logError("Failed to delete collection of protections.", e);
        }

    }

    /**
     * Unlike disconnect, this tolerates a pool that was never created.
     */
    @Override
    protected void closeDataSource() {
        if (this.dataSource != null) {
            this.dataSource.close();
        }

    }

    /**
     * Returns whatever UUIDs were read before any error; a uid that does not parse as a UUID ends
     * the scan at that row.
     */
    @Override
    protected Collection getAllPlayerIds() {
        Collection ids = new ArrayList();

        try (Connection connection = this.getConnection()) {
            ResultSet set = connection.createStatement().executeQuery("SELECT uid FROM " + this.settings.getTableName("players") + ";");

            while (set.next()) {
                UUID uuid = UUID.fromString(set.getString("uid"));
                ids.add(uuid);
            }
        } catch (Throwable e) {
            ChestProtect2.logHeader();
            ChestProtect2.logError("Failed to get all player ids from db.", e);
        }

        return ids;
    }

    /**
     * Delegates the max-id lookup to DatabaseUtil with the table prefix and the container and
     * entity suffixes; -1 tells the caller the lookup failed.
     */
    @Override
    protected long getHighestId() {
        try (Connection connection = this.getConnection()) {
            return DatabaseUtil.getMaxId(connection, this.settings.tablePrefix, "_containers", "_entities");
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to get highest id from db", e);
            return -1L;
        }
    }

    /**
     * Builds a PlayerData from three queries on one connection: the player's flags row, the
     * container rows they own across worlds, and the entity rows they own. Returns null both when
     * no players row exists and when any query throws.
     */
    @Nullable
    private PlayerData loadPlayerData(@NotNull UUID uuid) {
        try (Connection connection = this.getConnection()) {
            // Without a players row the method stops here, so owned containers or entities alone
            // never produce a PlayerData.
            ResultSet set = connection.createStatement(1003, this.settings.resultSetConcurrency).executeQuery("SELECT flags FROM " + this.settings.getTableName("players") + " WHERE uid = '" + uuid.toString() + "';");
            if (!set.next()) {
                return null;
            }

            String flags = set.getString("flags");
            set.close();
            // The union query selects the listed columns from every table in the first list,
            // filtered by owner equal to this UUID; a null result means there was nothing to
            // query, and the container map then stays empty.
            String queryOwner = QueryBuilder.buildUnionQueryFromLists((List) StorageTable.values().stream().map(WorldCache::getTableName).collect(Collectors.toList()), (List) this.getWorldCaches().stream().map(WorldCache::getName).collect(Collectors.toList()), Arrays.asList("id", "x", "y", "z", "type", "collection", "name", "plugin"), "owner", uuid.toString());
            Map cache = new HashMap();
            if (queryOwner != null) {
                set = connection.createStatement().executeQuery(queryOwner);

                while (set.next()) {
                    // Rows for worlds that are not loaded, or that have no WorldCache, are skipped
                    // but left in the database.
                    World world = Bukkit.getWorld(set.getString("nameable"));
                    if (world != null) {
                        WorldCache worldCache = this.getWorldCache(world);
                        if (worldCache != null) {
                            long id = set.getLong("id");
                            Material material;
                            try {
                                material = Material.valueOf(set.getString("type"));
                            } catch (IllegalArgumentException e) {
                                SqlUtil.deleteRowIfUpdatable(set);
                                continue;
                            }

                            // A collection value of 0 stands for no group; any other value is
                            // looked up in GroupRegistry under this player's UUID.
                            int collectionId = set.getInt("collection");
                            String plugin = set.getString("plugin");
                            ProtectionHook.Data hook;
                            if (plugin != null) {
                                hook = ProtectionHookRegistry.getHook(plugin);
                                if (hook == null) {
                                    DatabaseUtil.deleteRowIfUpdatable(set);
                                    continue;
                                }
                            } else {
                                hook = null;
                            }

                            // The container cache maps protection id to a CachedChunk carrying
                            // position, material, group, stored name and hook.
                            cache.put(id, new CachedChunk(id, worldCache, set.getInt("x"), set.getInt("y"), set.getInt("z"), material, collectionId == 0 ? null : GroupRegistry.getGroup(uuid, collectionId), set.getString("name"), hook));
                        }
                    }
                }
            }

            set.close();
            // Entity rows are read from the single entities table, again filtered by owner,
            // keeping only id, uid and type.
            String queryId = QueryBuilder.buildUnionQueryFromLists(Collections.singletonList(this.settings.getTableName("entities")), Collections.singletonList("entities"), Arrays.asList("id", "uid", "type"), "owner", uuid.toString());
            Map entityCache = new HashMap();
            if (queryId != null) {
                set = connection.createStatement(1003, this.settings.resultSetConcurrency).executeQuery(queryId);

                while (set.next()) {
                    EntityType entityType;
                    try {
                        entityType = EntityType.valueOf(set.getString("type"));
                    } catch (IllegalArgumentException e) {
                        // Same rule as for containers: an entity type the server no longer knows
                        // is deleted only if the result set is updatable, and skipped either way.
                        if (set.getConcurrency() == 1008) {
                            set.deleteRow();
                        }
                        continue;
                    }

                    long protectionId = set.getLong("id");
                    entityCache.put(protectionId, new CachedEntity(protectionId, UUID.fromString(set.getString("uid")), entityType, null));
                }
            }

            // Flags are parsed as a JSON array; a null column would give null flags rather than an
            // empty array.
            return new PlayerData(uuid, cache, entityCache, flags == null ? null : new JsonParser().parse(flags).getAsJsonArray());
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to get player from database: " + uuid.toString(), e);
            return null;
        }
    }

    /**
     * Never returns null: both a missing player and a failed load produce a fresh
     * OfflinePlayerData holding only the UUID.
     */
    @Override
    @NotNull
    protected final OfflinePlayerData getOrCreatePlayer(@NotNull UUID uuid) {
        PlayerData data = this.loadPlayerData(uuid);
        return data == null ? new OfflinePlayerData(uuid) : new OfflinePlayerData(data);
    }

    /**
     * Unlike getOrCreatePlayer, returns null when loadPlayerData returns null.
     */
    @Override
    @Nullable
    protected OnlinePlayerData getPlayer(UUID uuid) {
        PlayerData data = this.loadPlayerData(uuid);
        return data == null ? null : new OnlinePlayerData(data);
    }

    /**
     * Empty input returns an empty list without touching the pool. Each chunk key reruns one
     * prepared query, and a failure on one chunk is logged without stopping the others.
     */
    @Override
    @NotNull
    protected Collection loadBlockInfo(WorldCache worldCache, Collection chunks) {
        ArrayList blocks = new ArrayList();
        if (!chunks.isEmpty()) {
            try (Connection connection = this.getConnection(); PreparedStatement statement = connection.prepareStatement("SELECT id,x,y,z,plugin FROM " + this.getContainerTable(worldCache.world) + " WHERE xc = ? AND zc = ?;")) {
                chunks.forEach((Consumer<ChunkKey>) (chunk) -> {
                    try {
                        statement.setInt(1, chunk.x);
                        statement.setInt(2, chunk.z);
                        ResultSet set = statement.executeQuery();

                        while (set.next()) {
                            String plugin = set.getString("plugin");
                            ProtectionHook.Data hook;
                            if (plugin != null) {
                                hook = ProtectionHookRegistry.getHook(plugin);
                                if (hook == null) {
                                    DatabaseUtil.deleteRowIfUpdatable(set);
                                    continue;
                                }
                            } else {
                                hook = null;
                            }

                            // Only id and coordinates are needed here, so the material is set to
                            // AIR and group and name are left null.
                            blocks.add(new CachedChunk(set.getLong(1), worldCache, set.getInt(2), set.getInt(3), set.getInt(4), Material.AIR, null, null, hook));
                        }

                    } catch (SQLException e) {
                        ChestProtect2.logError("Failed to retrieve block info for chunk: " + chunk.toString(), e);
                    }
                });
            } catch (Throwable e) {
                ChestProtect2.logError("Failed to retrieve protection info for chunks.", e);
            }
        }

        return blocks;
    }

    protected abstract String getDriverName();

    /**
     * Adds one key per container row, so a chunk holding three protections is offered three times;
     * whether duplicates collapse depends on the type of chunkKeys.
     */
    @Override
    protected void loadChunkKeys(WorldCache worldCache) {
        try (Connection connection = this.getConnection()) {
            ResultSet set = connection.createStatement().executeQuery("SELECT xc,zc FROM " + this.settings.getTableName(worldCache.getName() + "_containers"));

            while (set.next()) {
                worldCache.chunkKeys.add(new ChunkKey(set.getInt("xc"), set.getInt("zc")));
            }
        } catch (Throwable e) {
            ChestProtect2.logHeader();
            ChestProtect2.logError("Failed to load chunk keys for world: " + worldCache.toString(), e);
        }

    }

    @Override
    protected void saveEntity(ProtectedEntity entity) {
        try (Connection connection = this.getConnection()) {
            this.bindEntity(entity, connection.prepareStatement(this.entityInsertSql.replace("{0}", this.settings.getTableName("entities"))));
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to save entity to db: " + entity.toString(), e);
        }

    }

    /**
     * The target table is taken from the block's own chunk, so a block is always written to the
     * table of the world it belongs to.
     */
    @Override
    protected void saveProtection(CachedBlock block) {
        try (Connection connection = this.getConnection()) {
            PreparedStatement statement = connection.prepareStatement(this.containerInsertSql.replace("{0}", this.getContainerTable(block.getChunk().worldCache.world)));
            this.bindProtection(block, statement);
        } catch (Throwable e) {
            ChestProtect2.logHeader();
            ChestProtect2.logError("Failed to save protection: " + block.toString(), e);
        }

    }

    /**
     * All blocks of the chunk share one prepared statement, and a failure on one block is logged
     * while the rest are still written.
     */
    @Override
    protected void saveChunkProtections(ChunkData chunk) {
        try (Connection connection = this.getConnection()) {
            PreparedStatement statement = connection.prepareStatement(this.containerInsertSql.replace("{0}", this.getContainerTable(chunk.getWorldCache().world)));
            chunk.getBlocks().forEach((block) -> {
                try {
                    // bindProtection rethrows SQLException undeclared; this lets the handler below compile
                    if (false) {
                        throw (SQLException) null;
                    }
                    this.bindProtection(block, statement);
                } catch (SQLException e) {
                    ChestProtect2.logHeader();
                    ChestProtect2.logError("Failed to save protection: " + block.toString(), e);
                }

            });
        } catch (Throwable e) {
            ChestProtect2.logError("Failed to save protections of chunk to db: " + chunk.toString(), e);
        }

    }

    /**
     * Creates the plugins, players and entities tables, then on the run that first adds the
     * entities owner column, copies owners across from the per-player entity lists.
     */
    protected void setupTables() {
        ChestProtect2.logInfo("Setting up general tables...");

        try (Connection connection = this.getConnection()) {
            Statement statement = connection.createStatement();
            // The plugins table comes first because every world container table declares a foreign
            // key to it.
            DatabaseUtil.createTable(statement, this.settings.getTableName("plugins"), "(plugin VARCHAR(150) NOT NULL, time TIMESTAMP NOT NULL, PRIMARY KEY(plugin))");
            DatabaseUtil.createTable(statement, this.settings.getTableName("players"), "(uid VARCHAR(36) NOT NULL, flags TEXT NOT NULL, PRIMARY KEY(uid))");
            String entitiesTable = this.settings.getTableName("entities");
            DatabaseUtil.createTable(statement, entitiesTable, entitiesTableDef);

            try {
                // owner column was just added: fill it from the entity lists stored per player
                if (DatabaseUtil.addColumn(entitiesTable, "owner CHAR(36) NOT NULL DEFAULT '" + defaultOwner.toString() + "'", statement) && DatabaseUtil.columnExists(entitiesTable, "uid", statement)) {
                    ResultSet set = connection.createStatement().executeQuery("SELECT uid, entities FROM " + this.settings.getTableName("players") + ";");
                    // Maps entity id to owning player. If two players list the same id, the one
                    // read last wins because HashMap.put overwrites.
                    Map ownerCache = new HashMap();

                    String entities;
                    while (set.next()) {
                        entities = set.getString("entities");
                        if (entities != null && !entities.isEmpty()) {
                            JsonArray array = new JsonParser().parse(entities).getAsJsonArray();
                            UUID uuid = UUID.fromString(set.getString("uid"));
                            array.forEach((e) -> {
                                // Each array element is read as a long entity id, e.g. a player
                                // row with entities "[12,40]" maps both 12 and 40 to that player.
                                ownerCache.put(e.getAsLong(), uuid);
                            });
                        }
                    }

                    set.close();
                    set = connection.createStatement(1003, this.settings.resultSetConcurrency).executeQuery("SELECT id, owner FROM " + entitiesTable + ";");
                    // As in setupWorldTables, rows are edited in place when the result set is
                    // updatable and through the UPDATE statement otherwise.
                    boolean updateable = this.settings.resultSetConcurrency == 1008;

                    try (PreparedStatement statement2 = connection.prepareStatement("UPDATE " + entitiesTable + " SET owner = ? WHERE id = ?;")) {
                        while (set.next()) {
                            long id = set.getLong("id");
                            // Entities that no player listed keep defaultOwner.
                            UUID uuid = (UUID) ownerCache.get(id);
                            if (uuid != null) {
                                if (updateable) {
                                    set.updateString("owner", uuid.toString());
                                    set.updateRow();
                                } else {
                                    statement2.setString(1, uuid.toString());
                                    statement2.setLong(2, id);
                                    statement2.executeUpdate();
                                }
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                ChestProtect2.logError("Failed to migrate player table", e);
            }

        } catch (Throwable e) {
            ChestProtect2.logError("Failed to setup tables.", e);
        }
    }

    private Connection getConnection() throws SQLException {
        // Each call hands out a separate pooled connection that callers close through
        // try-with-resources, returning it to the pool.
        return this.dataSource.getConnection();
    }

    /**
     * Reads the current row into a CachedBlock, or returns null after trying to delete the row
     * when its material is unknown, its owner is listed as inactive, or its plugin hook is not
     * registered. The checks run in that order, so the trusted JSON is parsed only for rows with a
     * valid material.
     */
    private CachedBlock readProtection(WorldCache worldCache, ChunkData chunk, ResultSet set) throws SQLException {
        int x = set.getInt("x");
        int y = set.getInt("y");
        int z = set.getInt("z");

        Material material;
        try {
            material = Material.valueOf(set.getString("type"));
        } catch (IllegalArgumentException e) {
            SqlUtil.deleteRowIfUpdatable(set);
            return null;
        }

        JsonParser parser = new JsonParser();
        // The trusted JSON is parsed into a role map once and used both to find the owner for the
        // inactivity check and to resolve the group.
        Map trusted = TrustSerializer.parseRoles(parser.parse(set.getString("trusted")).getAsJsonArray());
        UUID owner = TrustSerializer.findOwner(trusted);
        // Protections of inactive players are dropped on load, so they never enter the chunk
        // cache.
        if (InactivePlayers.inactivePlayers.contains(owner)) {
            SqlUtil.deleteRowIfUpdatable(set);
            return null;
        } else {
            String flags = set.getString("flags");
            int collectionId = set.getInt("collection");
            String plugin = set.getString("plugin");
            ProtectionHook.Data hook;
            if (plugin != null) {
                hook = ProtectionHookRegistry.getHook(plugin);
                if (hook == null) {
                    DatabaseUtil.deleteRowIfUpdatable(set);
                    return null;
                }
            } else {
                hook = null;
            }

            // The stored owner column becomes the block's owner, while the group is still looked
            // up through the owner found in the trusted map, so the two can come from different
            // sources.
            return new CachedBlock(set.getLong("id"), chunk, new Location(worldCache.world, x, y, z), material, flags == null ? null : parser.parse(flags).getAsJsonArray(), UUID.fromString(set.getString("owner")), trusted, collectionId == 0 ? null : GroupRegistry.getGroup(TrustHolder.findOwner(trusted), collectionId), set.getString("name"), set.getBoolean("allow_region"), hook);
        }
    }

    /**
     * Table names follow "<world name>_containers" passed through the configured prefix, matching
     * the tables setupWorldTables creates.
     */
    @Override
    public String getContainerTable(World world) {
        return this.settings.getTableName(world.getName() + "_containers");
    }

    /**
     * Fills and executes the entity insert; parameter order id, entity UUID, entity type must
     * match the subclass's entity template.
     */
    private void bindEntity(ProtectedEntity entity, PreparedStatement statement) {
        try {
            statement.setLong(1, entity.protectionId);
            statement.setString(2, entity.bukkitEntity.getUniqueId().toString());
            statement.setString(3, entity.bukkitEntity.getType().toString());
            statement.executeUpdate();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Writes the player UUID and the flags serialized as JSON, in the order the players insert
     * template expects.
     */
    private void bindPlayer(OnlinePlayerData data, PreparedStatement statement) {
        try {
            statement.setString(1, data.getUID().toString());
            statement.setString(2, data.flagsToJson().toString());
            statement.executeUpdate();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Binds the fourteen container columns in the order the subclass's container template expects,
     * then executes. Any error leaves through rethrow, so callers catch it as SQLException.
     */
    private void bindProtection(CachedBlock block, PreparedStatement statement) {
        try {
            int x = block.getX();
            int z = block.getZ();
            statement.setLong(1, block.protectionId);
            statement.setInt(2, x);
            statement.setInt(3, block.getY());
            statement.setInt(4, z);
            // An arithmetic shift floors toward negative infinity, giving Minecraft chunk
            // coordinates: x = 35 gives 2, x = -17 gives -2, not -1.
            statement.setInt(5, x >> 4);
            statement.setInt(6, z >> 4);
            statement.setString(7, block.material.toString());
            // The name is stored after TextUtils.toAmpersandCodes converts it to ampersand form.
            statement.setString(8, TextUtils.toAmpersandCodes(block.getName()));
            statement.setString(9, block.toJson().toString());
            statement.setString(10, block.serializeFlags());
            Group group = block.getGroup();
            if (group == null) {
                // A missing group is stored as SQL NULL, which reads back as 0 through getInt and
                // therefore as no group.
                statement.setNull(11, 0);
            } else {
                statement.setLong(11, group.id);
            }

            statement.setString(12, block.getOwner().toString());
            statement.setBoolean(13, block.isAllowRegionMembers());
            ProtectionHook hook = block.getRegisteredProtectionHook();
            // The hook's id goes into the plugin column, which must match a row in the plugins
            // table because of the foreign key.
            statement.setString(14, hook == null ? null : hook.getId());
            statement.executeUpdate();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the original Throwable propagates unchanged.
        // The RuntimeException return type lets callers write throw rethrow(t), marking the catch
        // block as never completing normally.
        throw (T) thrown;
    }
}
