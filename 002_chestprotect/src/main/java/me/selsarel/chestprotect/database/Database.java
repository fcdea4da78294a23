/*
 * Contract for a storage backend: settings, type, a cache map, table-name resolution, JDBC
 * connections, a settable Hikari pool, and connect and close calls.
 */
package me.selsarel.chestprotect.database;

import java.sql.Connection;
import java.util.Map;

import com.zaxxer.hikari.HikariDataSource;

import org.jetbrains.annotations.NotNull;

public interface Database {

    @NotNull
    DatabaseConfig getSettings();

    void connect();

    @NotNull
    DatabaseType getType();

    Map getCache();

    @NotNull
    String resolveTableName(@NotNull String name);

    Connection getConnection();

    HikariDataSource getDataSource();

    void setDataSource(@NotNull HikariDataSource dataSource);

    void close();
}
