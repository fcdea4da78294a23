package me.selsarel.chestprotect.database;

import me.selsarel.chestprotect.util.DatabaseUtil;

/**
 * Connection settings of one SQL database, read from the database.mysql section of the config.
 */
public class DatabaseConfig {
    public final DatabaseType type;
    public final String host;
    /**
     * The port is kept as the string read from the config.
     */
    public final String port;
    public final String database;
    public final String username;
    public final String password;
    public final String prefix;
    /**
     * MySQL result sets are updatable (1008), so loaders can delete invalid rows; SQLite ones are
     * read-only (1007).
     */
    public final int resultSetConcurrency;

    public DatabaseConfig(DatabaseType type, String host, String port, String database, String username, String password, String prefix) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
        this.prefix = prefix;
        // 1008 and 1007 are ResultSet.CONCUR_UPDATABLE and CONCUR_READ_ONLY; every type other than
        // MYSQL gets read-only result sets.
        this.resultSetConcurrency = type == DatabaseType.MYSQL ? 1008 : 1007;
    }

    public String getTableName(String id) {
        // DatabaseUtil adds the prefix and quotes the name, so pass the bare id.
        return DatabaseUtil.quoteIdentifier(prefix, id);
    }
}
