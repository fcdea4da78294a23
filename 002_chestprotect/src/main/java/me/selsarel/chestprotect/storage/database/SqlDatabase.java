package me.selsarel.chestprotect.storage.database;

import java.sql.Connection;
import java.util.Map;

import me.selsarel.chestprotect.database.DatabaseConfig;
import me.selsarel.chestprotect.common.database.sql.type;
import com.zaxxer.hikari.HikariDataSource;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for SQL-backed stores; the config decides table names and the type decides the SQL
 * dialect.
 */
public interface SqlDatabase {

    /**
     * Must be non-null once the implementation is constructed.
     */
    @NotNull DatabaseConfig getConfig();

    /**
     * Register your tables to be created with this method.
     * First param is the id of the table, second the sql of rows and column.
     *
     * @return Map with tables.
     */
    Map getTableDefinitions();

    /**
     * Build final table name
     *
     * @param id identifier
     * @return name
     */
    @NotNull String getTableName(@NotNull String id);

    /**
     * Get sql connection.
     *
     * @return Sql connection.
     */
    Connection getConnection();

    /**
     * May be null before connect in implementations that create the pool lazily.
     */
    HikariDataSource getDataSource();

    /**
     * Replaces the pool used by later getConnection calls; the old pool is not closed here.
     */
    void setDataSource(@NotNull HikariDataSource dataSource);

    /**
     * Connect to db.
     */
    void connect();

    /**
     * Create tables.
     */
    void createTables();

    /**
     * Chooses between the SQLite and MySQL statement forms.
     */
    @NotNull type getType();
}
