/*
 * Shared SQL storage of groups for both dialects: the subclass passes in its upsert text, and the
 * constructor creates the tables at once through the given pool. Each operation borrows a pooled
 * connection in try-with-resources and logs failures instead of throwing them, so callers get a
 * partial list, -1 or a silent no-op. loadAll parses the trusted and objects columns as JSON
 * arrays.
 */
package me.selsarel.chestprotect.core.storage.group;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.SneakyThrows;
import me.selsarel.chestprotect.database.DatabaseConfig;
import me.selsarel.chestprotect.core.ChestProtect;
import me.selsarel.chestprotect.core.trusted.group.Group;
import me.selsarel.chestprotect.core.util.TableUtils;
import me.selsarel.chestprotect.util.TextUtils;
import me.selsarel.chestprotect.api.framework.trusted.group.GroupObject;
import com.zaxxer.hikari.HikariDataSource;
import me.selsarel.chestprotect.storage.database.SqlDatabase;

import org.jetbrains.annotations.NotNull;

public abstract class SqlGroupRepository extends GroupRepository implements SqlDatabase {

    /**
     * Not final because setDataSource can swap the pool.
     */
    @NotNull
    private HikariDataSource dataSource;
    @NotNull
    private final DatabaseConfig config;
    /**
     * Dialect-specific upsert with a {0} placeholder for the table name, filled in on each save.
     */
    @NotNull
    private final String insertQuery;

    public SqlGroupRepository(@NotNull HikariDataSource dataSource, @NotNull DatabaseConfig config, @NotNull String insertQuery) {
        this.dataSource = dataSource;
        this.config = config;
        this.insertQuery = insertQuery;
        // Runs from the constructor, so tables exist before load reads them; failures here are
        // only logged.
        createTables();
    }

    @Override
    @NotNull
    public DatabaseConfig getConfig() {
        return config;
    }

    @Override
    public void createTables() {
        try (Connection con = getConnection()) {
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) getTableDefinitions().entrySet()) {
                // Each entry becomes one statement; for example, the collections key turns into
                // CREATE TABLE IF NOT EXISTS with the configured name followed by its column list.
                con.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS " +
                        getTableName(entry.getKey()) + " " + entry.getValue() + ";");
            }
        } catch (SQLException ex) {
            ChestProtect.logError("Failed to setup SQL tables.", ex);
        }
    }

    @Override
    public Map getTableDefinitions() {
        Map tables = new HashMap();
        // def is not declared here; loadAll adds it through TableUtils.addColumn before selecting.
        tables.put("collections",
                "(id INT UNSIGNED NOT NULL, " +
                        "player VARCHAR(36) NOT NULL, " +
                        "name VARCHAR(32) NOT NULL, " +
                        "trusted TEXT NOT NULL, " +
                        "objects TEXT NOT NULL, " +
                        "PRIMARY KEY(id))");
        return tables;
    }

    @Override
    public @NotNull String getTableName(@NotNull String id) {
        return config.getTableName(id);
    }

    @Override
    @SneakyThrows
    public Connection getConnection() {
        return dataSource.getConnection();
    }

    @Override
    public @NotNull HikariDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(@NotNull HikariDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void connect() {
        // already connected/started
    }

    @Override
    protected void delete(long id) {
        try (Connection connection = getConnection()) {
            // Deleting an id that is not stored affects zero rows and raises no error.
            connection.createStatement().executeUpdate("DELETE FROM " + getTableName("collections") + " " + "WHERE id = " + id + ";");
        } catch (Throwable ex) {
            ChestProtect.logError("Failed to delete group from db: " + id, ex);
        }
    }

    @Override
    protected long getHighestId() {
        try (Connection connection = getConnection()) {
            // Builds the table name from config.prefix plus "_collections" rather than
            // getTableName, so both must resolve to the same table.
            return TableUtils.getHighestId(connection, config.prefix, "_collections");
        } catch (Throwable ex) {
            ChestProtect.logError("Failed to get highest id from db", ex);
        }

        // -1 signals failure, and GroupRepository.load throws on it.
        return -1;
    }

    @Override
    protected void save(@NotNull Group group) {
        try (Connection connection = getConnection()) {
            PreparedStatement statement = connection.prepareStatement(insertQuery.replace("{0}",

                    getTableName("collections")));

            // Parameter positions follow the column list in insertQuery: id, player, name,
            // trusted, objects, def.
            statement.setLong(1, group.id);
            statement.setString(2, group.getOwner().toString());
            // The name is stored as ampersand codes; loadAll turns it back with
            // TextUtils.colorize.
            statement.setString(3, TextUtils.toAmpersandCodes(group.getColorName()));
            statement.setString(4, group.getTrusted().toString());
            statement.setString(5, group.getObjects().toString());
            statement.setBoolean(6, group.isDefault());
            statement.executeUpdate();
        } catch (Throwable ex) {
            // Errors are logged, not rethrown, so the future from saveAsync completes normally
            // even when the write failed.
            ChestProtect.logError("Failed to save group to db: " + group.toString(), ex);
        }
    }

    @Override
    public @NotNull Collection loadAll() {
        Collection groups = new ArrayList();

        try (Connection connection = getConnection()) {
            String tablename = getTableName("collections");
            // Adds def before the SELECT so getBoolean("def") finds the column.
            TableUtils.addColumn(tablename, "def BIT", connection.createStatement());

            Map<String, GroupObject> by_id = ChestProtect.getInstance().getGroupObjectRegistry().getObjectsById();
            // Forward-only cursor, with concurrency taken from the config.
            Statement statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, config.resultSetConcurrency);
            ResultSet result = statement.executeQuery("SELECT * FROM " + tablename + ";");

            while (result.next()) {

                List objects = new ArrayList();
                JsonArray objects_array = (JsonArray) JsonParser.parseString(result.getString("objects"))
                        .getAsJsonArray();

                objects_array.forEach(element -> {
                    GroupObject object = by_id.get(element.getAsString());

                    // Unknown object ids are dropped; for example, ["a","x"] with only "a"
                    // registered yields a one-element list.
                    if (object == null) {
                        return;
                    }

                    objects.add(object);
                });

                // A SQL NULL in def reads as false through getBoolean.
                Group group = new me.selsarel.chestprotect.core.trusted.group.Group(
                        result.getLong("id"),
                        UUID.fromString(result.getString("player")),
                        me.selsarel.chestprotect.core.trusted.TrustedSerializer.deserialize((JsonArray) JsonParser.parseString(result.getString("trusted"))
                                .getAsJsonArray()),
                        TextUtils.colorize(result.getString("name")),
                        objects,
                        result.getBoolean("def")
                );

                groups.add(group);
            }
        } catch (Throwable ex) {
            // Any error, even on one bad row, ends the loop, but groups read before it are still
            // returned.
            ChestProtect.logError("Failed to get groups from db", ex);
        }

        return groups;
    }
}
