/*
 * Base for SQL-backed databases that owns a pool built from its config. connect creates the pool
 * and then the tables, and getConnection, close and the group repository all use that pool, so
 * connect must come first. createRepository picks the SQLite repository when getType reports
 * SQLITE and the MySQL one for any other type, handing both the same pool and config.
 */
package me.selsarel.chestprotect.storage.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.SneakyThrows;
import me.selsarel.chestprotect.database.SqlUtil;
import me.selsarel.chestprotect.common.database.sql.type;
import me.selsarel.chestprotect.core.ChestProtect;
import me.selsarel.chestprotect.core.storage.group.GroupRepository;
import me.selsarel.chestprotect.core.storage.group.SqliteGroupRepository;
import me.selsarel.chestprotect.core.storage.Database;
import com.zaxxer.hikari.HikariDataSource;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractSqlDatabase extends Database implements SqlDatabase {

    /**
     * Stays null until connect builds it.
     */
    private HikariDataSource dataSource;
    private final me.selsarel.chestprotect.database.DatabaseConfig config;

    public AbstractSqlDatabase(@NotNull Plugin plugin, me.selsarel.chestprotect.database.DatabaseConfig config) {
        super(plugin);
        this.config = config;
    }

    @Override
    public final @NotNull me.selsarel.chestprotect.database.DatabaseConfig getConfig() {
        // The config is set only in the constructor, so this fails only when null was passed
        // there.
        return Objects.requireNonNull(config, "not initialized yet");
    }

    @Override
    protected GroupRepository createRepository() {
        // Needs connect first, because the chosen repository creates its tables through this pool
        // during construction.
        return getType() == type.SQLITE ? new SqliteGroupRepository(getDataSource(), getConfig()) :
                new me.selsarel.chestprotect.core.storage.group.MysqlGroupRepository(getDataSource(), getConfig());
    }

    @Override
    public void createTables() {
        try (Connection con = getConnection()) {
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) getTableDefinitions().entrySet()) {
                con.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS " +
                        getTableName(entry.getKey()) + " " + entry.getValue() + ";");
            }
        } catch (SQLException ex) {
            ChestProtect.logError("Failed to setup SQL tables.", ex);
        }
    }

    @Override
    public final void close() {
        this.dataSource.close();
    }

    @Override
    public HikariDataSource getDataSource() {
        return this.dataSource;
    }

    @Override
    public final @NotNull String getTableName(@NotNull String name) {
        return config.getTableName(name);
    }

    @Override
    public final void connect() {;
        // Each call builds a fresh pool from the config; the tables are created right after,
        // before any repository reads them.
        this.dataSource = SqlUtil.createDataSource(this.config);
        createTables();
    }

    @Override
    @SneakyThrows
    public final Connection getConnection() {
        return this.dataSource.getConnection();
    }

}
