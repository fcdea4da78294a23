/*
 * Stores block protections, entity protections, player records and protection groups in an SQL
 * database reached through a HikariCP connection pool. Subclasses supply the JDBC URL and the four
 * save statements. connect reads the table prefix and credentials from the config, opens the pool
 * and creates the shared entities, players and collections tables, while createWorldTables adds
 * one containers table per world. Each block protection row also stores its chunk coordinates xc
 * and zc, so loads, key scans and deletes can select a whole chunk at once. Every method borrows a
 * pooled connection for one operation and logs failures instead of throwing, and the async
 * variants run the same SQL on the inherited executor.
 */
package me.selsarel.chestprotect.core.database;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.config.YamlConfigFile;
import me.selsarel.chestprotect.core.trust.TrustList;
import me.selsarel.chestprotect.util.DatabaseUtil;
import me.selsarel.chestprotect.util.TextUtil;
import me.selsarel.chestprotect.protection.AbstractProtection;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.protection.EntityProtectionImpl;
import me.selsarel.chestprotect.protection.impl.group.ProtectionGroup;
import me.selsarel.chestprotect.player.data.BlockProtection;
import me.selsarel.chestprotect.player.data.EntityData;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.cache.CachedChunk;
import me.selsarel.chestprotect.cache.ChunkPos;
import me.selsarel.chestprotect.cache.WorldCache;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import me.selsarel.chestprotect.protectable.Protectable;
import me.selsarel.chestprotect.protectable.Protectables;
import me.selsarel.chestprotect.tasks.InactivePlayerTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses pass the database type, the result set concurrency used for reads that may delete
 * rows, and four save queries in which {0} is later replaced by the quoted table name.
 */
public abstract class SqlStorage extends AbstractDataManager {
    /**
     * Table column definitions are appended to CREATE TABLE by DatabaseUtil.createTable. The name
     * columns use DatabaseUtil.maxNameLength so they stay within index limits.
     */
    protected static final String playersTable = "(uid VARCHAR(36) NOT NULL, containers TEXT, entities TEXT, flags TEXT NOT NULL, PRIMARY KEY(uid))";
    /**
     * One row per protection group: the owner UUID in player, the name with legacy colour codes,
     * trusted as a JSON array, and objects as a JSON array of Material or EntityType names written
     * by bindCollection.
     */
    protected static final String collectionsTable = "(id INT UNSIGNED NOT NULL, player VARCHAR(36) NOT NULL, name VARCHAR(32) NOT NULL, trusted TEXT NOT NULL, objects TEXT NOT NULL, PRIMARY KEY(id))";
    /**
     * uid holds the protected entity's UUID and type holds its EntityType name, both as written by
     * bindEntity.
     */
    protected static final String entitiesTable = "(id INT UNSIGNED NOT NULL, uid VARCHAR(36) NOT NULL, type VARCHAR(50) NOT NULL, name VARCHAR(" + DatabaseUtil.maxNameLength + "), PRIMARY KEY(id))";
    /**
     * xc and zc are the chunk coordinates that bindProtection derives as x >> 4 and z >> 4.
     * collection holds the parent group id; a NULL value means no group, and getInt reads it back
     * as 0.
     */
    protected static final String containersTable = "(id INT UNSIGNED NOT NULL, x INT NOT NULL, y INT NOT NULL, z INT NOT NULL, xc INT NOT NULL, zc INT NOT NULL, type VARCHAR(50) NOT NULL, name VARCHAR(" + DatabaseUtil.maxNameLength + "), trusted TEXT NOT NULL, flags TEXT, collection INT UNSIGNED, PRIMARY KEY(id))";

    /**
     * Each query contains {0} for the table name and takes its parameters in the order the
     * matching bind method sets them: 11 for protections, 4 for players, 3 for entities and 5 for
     * collections.
     */
    protected final String protectionSaveQuery;
    protected final String playerSaveQuery;
    protected final String entitySaveQuery;
    protected final String collectionSaveQuery;

    private final DatabaseType storageType;
    /**
     * Concurrency mode passed to the read statements. Loaders delete rows they cannot parse only
     * when the result set reports CONCUR_UPDATABLE.
     */
    private final int resultSetType;

    protected HikariDataSource dataSource;
    /**
     * connect sets this from the config. Until then it is empty, and every table name is built
     * from it through DatabaseUtil.quoteIdentifier.
     */
    protected String tablePrefix = "";

    protected SqlStorage(DatabaseType storageType, int resultSetType, String protectionSaveQuery, String playerSaveQuery, String entitySaveQuery, String groupSaveQuery) {
        this.storageType = storageType;
        this.resultSetType = resultSetType;

        this.protectionSaveQuery = protectionSaveQuery;
        this.playerSaveQuery = playerSaveQuery;
        this.entitySaveQuery = entitySaveQuery;
        this.collectionSaveQuery = groupSaveQuery;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void close() {
        // Closes the pool directly, so connect must have created it; closeDataSource is the
        // variant that checks for a missing pool.
        dataSource.close();
    }

    @Override
    public void onDisable() {
    }

    @SuppressWarnings("SqlResolve")
    @Override
    public void createWorldTables(@NotNull WorldCache worldCache) {
        // Uses the same naming rule as getWorldTable: the world name plus _containers, under the
        // prefix.
        String table = DatabaseUtil.quoteIdentifier(tablePrefix, worldCache.getName() + "_containers");

        try (Connection connection = getConnection()) {
            Statement statement = connection.createStatement();
            DatabaseUtil.createTable(statement, table, containersTable);
            // The added column definition matches the name column in containersTable, so a table
            // that lacks it gains the same definition.
            DatabaseUtil.addColumn(table, "name VARCHAR(" + DatabaseUtil.maxNameLength + ")", statement);
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to setup tables for world: " + worldCache.getName(), e);
        }
    }

    @SuppressWarnings("SqlResolve")
    @Override
    public CachedChunk loadChunk(WorldCache worldCache, int chunkX, int chunkZ) {
        CachedChunk chunk = null;
        String table = DatabaseUtil.quoteIdentifier(tablePrefix, worldCache.bukkitWorld.getName() + "_containers");

        try (Connection connection = getConnection()) {
            // Selects every row whose stored chunk coordinates match. The statement is created
            // with resultSetType so that an unparsable row can be deleted in place.
            ResultSet set = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, resultSetType).executeQuery("SELECT * FROM " + table + " WHERE xc = " + chunkX + " AND zc = " + chunkZ + ";");

            // A chunk without rows returns null rather than an empty CachedChunk, so callers must
            // treat null as no protections.
            if (!set.next()) {
                return null;
            }

            chunk = new CachedChunk(worldCache, chunkX, chunkZ);

            // A do-while is used because the emptiness check above has already moved the cursor
            // onto the first row.
            do {
                BlockProtectionImpl protection = parseProtection(worldCache, chunk, set);

                // parseProtection returns null for an unknown material or an owner listed as
                // inactive. Such a row is deleted only if the result set is updatable; otherwise
                // it is just skipped for this load.
                if (protection == null) {
                    if (set.getConcurrency() == ResultSet.CONCUR_UPDATABLE) {
                        //protection is invalid, invalid material for example.
                        set.deleteRow();
                    }

                    continue;
                }

                chunk.addProtection(protection, false);
            } while (set.next());
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to get protections for chunk from db.", e);
        }

        // If an exception occurs after the first row, the partly filled chunk is returned; if it
        // occurs before that, chunk is still null.
        return chunk;
    }

    @Override
    public void savePlayer(PlayerData playerData) {
        try (Connection connection = getConnection()) {
            //players
            PreparedStatement statement = connection.prepareStatement(playerSaveQuery.replace("{0}", DatabaseUtil.quoteIdentifier(tablePrefix, "players")));
            bindPlayer(playerData, statement);

            //group
            List<ProtectionGroup> containers = playerData.getTrustedPlayers();

            if (!containers.isEmpty()) {
                PreparedStatement groupStatement = connection.prepareStatement(collectionSaveQuery.replace("{0}", DatabaseUtil.quoteIdentifier(tablePrefix, "collections")));

                containers.forEach(group -> {
                    try {
                        bindCollection(group, groupStatement);
                    } catch (SQLException e) {
                        PluginCore.logError("Failed to save group to db: " + group.toString(), e);
                    }
                });
            }
        } catch (Throwable e) {
            PluginCore.logError("Failed to save player to db: " + playerData.getUID().toString(), e);
        }
    }

    @Override
    @SuppressWarnings("SqlResolve")
    protected void connect() {
        YamlConfigFile yaml = PluginCore.getInstance().getConfig();
        // All spaces are removed from the prefix before it is used in every table name through
        // DatabaseUtil.quoteIdentifier.
        this.tablePrefix = yaml.getString("database.mysql.table-prefix").replace(" ", ""); //remove spaces

        HikariConfig config = new HikariConfig();
        config.setUsername(yaml.getString("database.mysql.username"));
        config.setPassword(yaml.getString("database.mysql.password"));
        config.setPoolName("ConnectionPool");

        // The subclass builds the URL, so the driver and the location come from it.
        config.setJdbcUrl(getJdbcUrl());

        // The pool must exist before setupGeneralTables, which borrows the first connection from
        // it.
        dataSource = new HikariDataSource(config);

        setupGeneralTables();
        PluginCore.logInfo("Successfully connected to SQL (" + storageType.toString() + ") database.");
    }

    @Override
    protected void deleteEntity(long id) {
        try (Connection connection = getConnection()) {
            Statement statement = connection.createStatement();
            statement.executeUpdate("DELETE FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, "entities") + " WHERE id = " + id + ";");
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to delete entity from db: " + id, e);
        }
    }

    @Override
    protected void deleteCollection(long id) {
        try (Connection connection = getConnection()) {
            Statement statement = connection.createStatement();
            statement.executeUpdate("DELETE FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, "collections") + " WHERE id = " + id + ";");
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to delete group from db: " + id, e);
        }
    }

    @Override
    protected CompletableFuture deleteProtectionsAsync(WorldCache worldCache, Collection collection) {
        return CompletableFuture.runAsync(() -> {
            try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareStatement("DELETE FROM " + getWorldTable(worldCache.bukkitWorld) + " WHERE id = ?;")) {
                // Elements must be BlockProtection. A failure on one row is logged and the
                // remaining rows are still deleted.
                collection.forEach((Consumer<BlockProtection>) protection -> {
                    try {
                        // protection.id is the primary key of the world's containers table, and
                        // one executeUpdate runs per element.
                        statement.setLong(1, protection.id);
                        statement.executeUpdate();
                    } catch (SQLException e) {
                        PluginCore.logError("Failed to delete protection: " + protection + " World: " + worldCache.getName(), e);
                    }
                });
            } catch (Throwable e) {
                PluginCore.logError("Failed to delete protections.", e);
            }
        }, executor);
    }

    @Override
    protected void deleteProtection(long id, @NotNull World world) {
        try (Connection connection = getConnection()) {
            Statement statement = connection.createStatement();
            statement.executeUpdate("DELETE FROM " + getWorldTable(world) + " WHERE id = " + id + ";");
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to delete protection: " + id, e);
        }
    }

    @Override
    protected void deleteChunkProtections(World world, int chunkX, int chunkZ) {
        try (Connection connection = getConnection()) {
            Statement statement = connection.createStatement();
            statement.executeUpdate("DELETE FROM " + getWorldTable(world) + " WHERE xc = " + chunkX + " AND zc = " + chunkZ + ";");
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to delete protections of chunk from db: world=" + world.getName() + ",x=" + chunkX + ",z=" + chunkZ, e);
        }
    }

    @Override
    public void deletePlayer(UUID uuid) {
        try (Connection connection = getConnection()) {
            Statement statement = connection.createStatement();
            statement.executeUpdate("DELETE FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, "players") + " WHERE uid = '" + uuid.toString() + "';");
            statement.executeUpdate("DELETE FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, "collections") + " WHERE player = '" + uuid.toString() + "';");
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to delete player from db: " + uuid.toString(), e);
        }
    }

    @Override
    public void deleteProtections(Collection collection, WorldCache worldCache) {
        try (Connection connection = getConnection()) {
            PreparedStatement statement = connection.prepareStatement("DELETE FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, worldCache.getName() + "_containers") + " WHERE id = ?;");

            for (Long id : (Collection<Long>) collection) {
                statement.setLong(1, id);
                statement.executeUpdate();
            }
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to delete collection of protections.", e);
        }
    }

    @Override
    protected void closeDataSource() {
        if (dataSource != null) {
            dataSource.close();
        }
    }

    @SuppressWarnings({"SqlResolve", "SqlNoDataSourceInspection"})
    @Override
    protected Collection getAllPlayerIds() {
        Collection<UUID> collection = new ArrayList<>();

        try (Connection connection = getConnection()) {
            ResultSet set = connection.createStatement().executeQuery("SELECT uid FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, "players") + ";");

            while (set.next()) {
                collection.add(UUID.fromString(set.getString("uid")));
            }
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to get all player ids from db.", e);
        }

        return collection;
    }

    @Override
    protected long getHighestCollectionId() {
        try (Connection connection = getConnection()) {
            return DatabaseUtil.getMaxId(connection, tablePrefix, "_collections");
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to get highest id from db", e);
        }

        return -1;
    }

    @Override
    protected long getHighestId() {
        try (Connection connection = getConnection()) {
            return DatabaseUtil.getMaxId(connection, tablePrefix, "_containers", "_entities");
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to get highest id from db", e);
        }

        return -1;
    }

    @SuppressWarnings("SqlResolve")
    @Override
    @Nullable
    protected PlayerData loadPlayer(UUID uuid) {
        try (Connection connection = getConnection()) {
            ResultSet set = connection.createStatement().executeQuery("SELECT containers,flags,entities FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, "players") + " WHERE uid = '" + uuid.toString() + "';");

            if (!set.next()) {
                return null;
            }

            JsonParser parser = new JsonParser();
            Map<WorldCache, Collection<Long>> containers = new HashMap<>();

            String
                    containersJson = set.getString("containers");

            // containers is a JSON object that maps a world name to an array of protection ids,
            // for example {"world":[5,9]}. A NULL column leaves the map empty.
            if (containersJson != null) {
                parser.parse(containersJson).getAsJsonObject().entrySet().forEach(entry -> { //load containers
                    World world = Bukkit.getWorld(entry.getKey());
                    // Entries for worlds that are not loaded, or for which loadWorld returns null,
                    // are left out of the returned data.
                    if (world == null) {
                        return;
                    }

                    WorldCache worldCache = loadWorld(world);
                    if (worldCache == null) {
                        return;
                    }

                    // computeIfAbsent merges the ids when two keys resolve to the same WorldCache.
                    Collection<Long> ids = containers.computeIfAbsent(worldCache, k -> new ArrayList<>());
                    entry.getValue().getAsJsonArray().forEach(e -> ids.add(e.getAsLong()));
                });
            }

            Collection<Long> entityIds = new ArrayList<>();
            String entityList = set.getString("entities");

            if (entityList != null) {
                // entities is a flat JSON array of entity protection ids, such as [3,7].
                parser.parse(entityList).getAsJsonArray().forEach(e -> entityIds.add(e.getAsLong()));
            }

            String flags = set.getString("flags");
            // A NULL flags column is passed on as null rather than as an empty array.
            return new PlayerData(uuid, containers, entityIds, flags == null ? null : parser.parse(flags).getAsJsonArray());
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to get player from database: " + uuid.toString(), e);
        }

        return null;
    }

    @NotNull
    @Override
    public CompletableFuture loadProtectionsAsync(WorldCache worldCache, Collection collection) {
        return CompletableFuture.supplyAsync(() -> loadBlockIds(worldCache, collection), executor);
    }

    /**
     * Takes ChunkPos keys and returns a light BlockProtection for every row in those chunks. Each
     * one holds only the id and coordinates, with material AIR and a null group and name. One
     * prepared statement is reused for every chunk, and a failing chunk is logged and skipped.
     */
    protected Collection loadBlockIds(WorldCache worldCache, Collection collection) {
        Collection<BlockProtection> blocks = new ArrayList<>();

        // An empty input returns an empty list without opening a connection.
        if (!collection.isEmpty()) {
            try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareStatement("SELECT id,x,y,z FROM " + getWorldTable(worldCache.bukkitWorld) + " WHERE xc = ? AND zc = ?;")) {
                collection.forEach(key -> {
                    ChunkPos chunkKey = (ChunkPos) key;

                    try {
                        statement.setInt(1, chunkKey.x);
                        statement.setInt(2, chunkKey.z);
                        ResultSet set = statement.executeQuery();

                        while (set.next()) {
                            // Columns are read by position, matching the order id, x, y, z in the
                            // SELECT.
                            blocks.add(new BlockProtection(set.getLong(1), worldCache, set.getInt(2), set.getInt(3), set.getInt(4), Material.AIR, null, null));
                        }
                    } catch (SQLException e) {
                        PluginCore.logError("Failed to retrieve block info for chunk: " + chunkKey.toString(), e);
                    }
                });
            } catch (Throwable e) {
                PluginCore.logError("Failed to retrieve protection info for chunks.", e);
            }
        }

        return blocks;
    }

    /**
     * connect calls this once to set the pool's JDBC URL.
     */
    protected abstract String getJdbcUrl();

    @Override
    protected void loadChunkKeys(WorldCache worldCache) {
        try (Connection connection = getConnection()) {
            ResultSet set = connection.createStatement().executeQuery("SELECT xc,zc FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, worldCache.getName() + "_containers"));

            while (set.next()) {
                worldCache.chunkPositions.add(new ChunkPos(set.getInt("xc"), set.getInt("zc")));
            }
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to load chunk keys for world: " + worldCache.toString(), e);
        }
    }

    @Override
    protected void loadCollections() {
        JsonParser parser = new JsonParser();
        Protectables protectables = ChestProtect.getPlugin().getProtectables();

        try (Connection connection = getConnection()) {
            ResultSet set = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, resultSetType).executeQuery("SELECT * FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, "collections") + ";");

            while (set.next()) {
                List<Protectable> list = new ArrayList<>();
                // Each name is tried first as a Material and then as an EntityType; for example,
                // "CHEST" resolves through getBlockProtectable. A name that matches neither is
                // dropped. A Material whose protectable is null is also dropped without trying
                // EntityType.
                parser.parse(set.getString("objects")).getAsJsonArray().forEach(elm -> {
                    Protectable protectable;

                    try {
                        protectable = protectables.getBlockProtectable(Material.valueOf(elm.getAsString()));
                    } catch (IllegalArgumentException ignored) {
                        try {
                            protectable = protectables.getEntityProtectable(EntityType.valueOf(elm.getAsString()));
                        } catch (IllegalArgumentException ignored1) {
                            return;
                        }
                    }

                    if (protectable == null) {
                        return;
                    }

                    list.add(protectable);
                });

                // The stored name goes through fromLegacyColors, which pairs with the
                // toLegacyColors call in bindCollection.
                AbstractProtection.register(new ProtectionGroup(set.getLong("id"), UUID.fromString(set.getString("player")), TrustList.fromJson(parser.parse(set.getString("trusted")).getAsJsonArray()), TextUtil.fromLegacyColors(set.getString("name")), list));
            }
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to load groups.", e);
        }
    }

    @SuppressWarnings("SqlResolve")
    @Override
    protected void loadPlayerProtections(PlayerData playerData) {
        UUID uid = playerData.getUID();

        try (Connection connection = getConnection()) {
            for (Map.Entry<WorldCache, Collection<Long>> entry : playerData.chestsByWorld.entrySet()) {
                WorldCache key = entry.getKey();
                // One statement is prepared per world and reused for each id of that world. It is
                // opened with resultSetType so that unparsable rows can be deleted.
                PreparedStatement statement = connection.prepareStatement("SELECT x,y,z,type,name,collection FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, entry.getKey().getName() + "_containers") + " WHERE id = ?;", ResultSet.TYPE_FORWARD_ONLY, resultSetType);

                // Returning true from the predicate drops the id from the player's list. Returning
                // false keeps it, including when a SQLException has only been logged.
                entry.getValue().removeIf((Predicate<Long>) id -> {
                    try {
                        statement.setLong(1, id);
                        ResultSet set = statement.executeQuery();

                        if (!set.next()) {
                            return true;
                        }

                        int x = set.getInt("x");
                        int y = set.getInt("y");
                        int z = set.getInt("z");

                        // A protection already cached in the world takes precedence over the row:
                        // its id, material, group and name are copied instead of the stored
                        // values.
                        BlockProtectionImpl protection = key.getProtectionAt(x, y, z);
                        BlockProtection protectionNew;

                        if (protection == null) {
                            Material material;

                            try {
                                material = Material.valueOf(set.getString("type"));
                            } catch (IllegalArgumentException ignored) {
                                if (set.getConcurrency() == ResultSet.CONCUR_UPDATABLE) {
                                    //protection is invalid, invalid material for example.
                                    set.deleteRow();
                                }

                                return true;
                            }

                            // A NULL collection column reads as 0 through getInt and means no
                            // group; otherwise the group is looked up under this player's UUID.
                            int groupId = set.getInt("collection");
                            protectionNew = new BlockProtection(id, key, x, y, z, material, groupId == 0 ? null : AbstractProtection.getProtectionById(uid, groupId), set.getString("name"));
                        } else {
                            protectionNew = new BlockProtection(protection.id, key, x, y, z, protection.material, protection.parentGroup, protection.getName());
                        }

                        playerData.putChest(protectionNew);
                    } catch (SQLException e) {
                        PluginCore.logError("Failed to load info for protection", e);
                    }

                    return false;
                });
            }

            // Entity rows live in one shared table, so a single statement serves all ids.
            PreparedStatement statement = connection.prepareStatement("SELECT uid,type FROM " + DatabaseUtil.quoteIdentifier(tablePrefix, "entities") + " WHERE id = ?;", ResultSet.TYPE_FORWARD_ONLY, resultSetType);

            playerData.entityIds.forEach((Consumer<Long>) id -> {
                try {
                    statement.setLong(1, id);
                    ResultSet set = statement.executeQuery();

                    // A missing row is skipped without removing its id from entityIds, unlike in
                    // the chest loop above.
                    if (!set.next()) {
                        return;
                    }

                    EntityType type;

                    try {
                        type = EntityType.valueOf(set.getString("type"));
                    } catch (IllegalArgumentException ignored) {
                        if (set.getConcurrency() == ResultSet.CONCUR_UPDATABLE) {
                            //entity is invalid, unknown entity type for example.
                            set.deleteRow();
                        }

                        return;
                    }

                    // The entities map is keyed by protection id and stores the entity UUID and
                    // type from the row.
                    playerData.entities.put(id, new EntityData(id, UUID.fromString(set.getString("uid")), type));
                } catch (Throwable e) {
                    PluginCore.getInstance().logError("Failed to load entitiy info from database.", e);
                }
            });
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to load protection info for player: " + playerData.toString(), e);
        }
    }

    @Override
    protected void saveEntity(EntityProtectionImpl protection) {
        try (Connection connection = getConnection()) {
            PreparedStatement statement = connection.prepareStatement(entitySaveQuery.replace("{0}", DatabaseUtil.quoteIdentifier(tablePrefix, "entities")));
            bindEntity(protection, statement);
        } catch (Throwable e) {
            PluginCore.logError("Failed to save entitiy to db: " + protection.toString(), e);
        }
    }

    @Override
    @NotNull
    public CompletableFuture saveGroupAsync(ProtectionGroup group) {
        // Runs saveGroup on the executor. saveGroup logs its own errors, so the future completes
        // normally.
        return CompletableFuture.runAsync(() -> saveGroup(group), executor);
    }

    @Override
    protected void saveGroup(ProtectionGroup group) {
        try (Connection connection = getConnection()) {
            PreparedStatement statement = connection.prepareStatement(collectionSaveQuery.replace("{0}", DatabaseUtil.quoteIdentifier(tablePrefix, "collections")));
            bindCollection(group, statement);
        } catch (Throwable e) {
            PluginCore.logError("Failed to save group to db: " + group.toString(), e);
        }
    }

    @Override
    protected void saveProtection(BlockProtectionImpl protection) {
        try (Connection connection = getConnection()) {
            PreparedStatement statement = connection.prepareStatement(protectionSaveQuery.replace("{0}", getWorldTable(protection.getChunk().world.bukkitWorld)));
            bindProtection(protection, statement);
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to save protection: " + protection.toString(), e);
        }
    }

    @Override
    public void saveChunk(CachedChunk chunk) {
        try (Connection connection = getConnection()) {
            PreparedStatement statement = connection.prepareStatement(protectionSaveQuery.replace("{0}", getWorldTable(chunk.getWorld().bukkitWorld)));
            chunk.getProtections().forEach(protection -> {
                try {
                    bindProtection(protection, statement);
                } catch (SQLException e) {
                    PluginCore.getInstance().logError("Failed to save protection: " + protection.toString(), e);
                }
            });
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to save protections of chunk to db: " + chunk.toString(), e);
        }
    }

    @SuppressWarnings({"SqlResolve", "SqlNoDataSourceInspection"})
    protected void setupGeneralTables() {
        PluginCore.getInstance().logInfo("Setting up general tables...");

        try (Connection connection = getConnection()) {
            Statement statement = connection.createStatement();
            DatabaseUtil.createTable(statement, DatabaseUtil.quoteIdentifier(tablePrefix, "entities"), entitiesTable);
            DatabaseUtil.createTable(statement, DatabaseUtil.quoteIdentifier(tablePrefix, "players"), playersTable);
            DatabaseUtil.createTable(statement, DatabaseUtil.quoteIdentifier(tablePrefix, "collections"), collectionsTable);
        } catch (Throwable e) {
            PluginCore.getInstance().logError("Failed to setup tables.", e);
        }
    }

    /**
     * Borrows a connection from the pool. Callers close it with try-with-resources, which returns
     * it to the pool.
     */
    private Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    /**
     * Turns the current row into a BlockProtectionImpl attached to chunk without moving the
     * cursor. It returns null for an unknown material or an inactive owner so that loadChunk can
     * drop the row.
     */
    private BlockProtectionImpl parseProtection(WorldCache worldCache, CachedChunk chunk, ResultSet set) throws SQLException {
        int x = set.getInt("x");
        int y = set.getInt("y");
        int z = set.getInt("z");

        Material material;

        try {
            material = Material.valueOf(set.getString("type"));
        } catch (IllegalArgumentException ignored) {
            return null;
        }

        JsonParser parser = new JsonParser();
        // The trusted JSON array is decoded to a map. findOwner takes the owner's UUID from it,
        // and that UUID also scopes the group lookup below.
        Map trusted = TrustList.fromJson(parser.parse(set.getString("trusted")).getAsJsonArray());
        UUID owner = TrustList.findOwner(trusted);

        // Protections owned by players in InactivePlayerTask.inactivePlayers are not loaded at all.
        // Combined with the delete in loadChunk, this can remove their rows from the table.
        if (InactivePlayerTask.inactivePlayers.contains(owner)) { //protections of inactive players are not loaded
            return null;
        }

        String flags = set.getString("flags");
        int groupId = set.getInt("collection");
        Location loc = new Location(worldCache.bukkitWorld, x, y, z);
        // The Location is built from the integer block coordinates. flags stays null when its
        // column is NULL, and a collection value of 0 means no parent group.
        return new BlockProtectionImpl(set.getLong("id"), chunk, loc, material, flags == null ? null : parser.parse(flags).getAsJsonArray(), trusted, groupId == 0 ? null : AbstractProtection.getProtectionById(TrustList.findOwner(trusted), groupId), set.getString("name"));
    }

    /**
     * Per-world table naming rule: the prefix plus the world name plus _containers, quoted by
     * DatabaseUtil.
     */
    private String getWorldTable(World world) {
        return DatabaseUtil.quoteIdentifier(tablePrefix, world.getName() + "_containers");
    }

    /**
     * Parameter order is id, entity UUID, entity type, and it must match entitySaveQuery; the
     * statement executes immediately.
     */
    private void bindEntity(EntityProtectionImpl protection, PreparedStatement statement) throws SQLException {
        statement.setLong(1, protection.id);
        statement.setString(2, protection.entity.getUniqueId().toString());
        statement.setString(3, protection.entity.getType().toString());
        statement.executeUpdate();
    }

    /**
     * Sets id, owner, legacy-coloured name, trusted JSON and objects in positions 1 to 5 to match
     * collectionSaveQuery.
     */
    private void bindCollection(ProtectionGroup group, PreparedStatement statement) throws SQLException {
        statement.setLong(1, group.id);
        statement.setString(2, group.getOwner().toString());
        statement.setString(3, TextUtil.toLegacyColors(group.getName()));
        statement.setString(4, group.toJson().toString());
        // loadCollections parses this value back as a JSON array of Material or EntityType names.
        JsonArray objects = new JsonArray();
        group.getProtectables().forEach(protectable -> objects.add(protectable.getType().name()));
        statement.setString(5, objects.toString());
        statement.executeUpdate();
    }

    /**
     * Positions are uid, containers JSON, entity id JSON and flags JSON, which are the columns
     * loadPlayer reads back.
     */
    private void bindPlayer(PlayerData playerData, PreparedStatement statement) throws SQLException {
        statement.setString(1, playerData.getUID().toString());
        statement.setString(2, playerData.serializeChests());
        statement.setString(3, playerData.serializeEntityIds());
        statement.setString(4, playerData.flagsToJson().toString());
        statement.executeUpdate();
    }

    /**
     * Sets the 11 parameters in the column order of containersTable and executes once.
     */
    private void bindProtection(BlockProtectionImpl protection, PreparedStatement statement) throws SQLException {
        int x = protection.getX();
        int z = protection.getZ();
        statement.setLong(1, protection.id);
        statement.setInt(2, x);
        statement.setInt(3, protection.getY());
        statement.setInt(4, z);
        // An arithmetic shift floors negative values, matching 16-block chunks: x = 37 gives 2, x
        // = -1 gives -1 and x = -17 gives -2.
        statement.setInt(5, x >> 4);
        statement.setInt(6, z >> 4);
        statement.setString(7, protection.material.toString());
        statement.setString(8, TextUtil.toLegacyColors(protection.getName()));
        statement.setString(9, protection.toJson().toString());
        statement.setString(10, protection.serializeFlags());

        // No group is stored as SQL NULL, which the loaders read back as 0.
        if (protection.parentGroup == null) {
            statement.setNull(11, Types.NULL);
        } else {
            statement.setLong(11, protection.parentGroup.id);
        }

        statement.executeUpdate();
    }
}
