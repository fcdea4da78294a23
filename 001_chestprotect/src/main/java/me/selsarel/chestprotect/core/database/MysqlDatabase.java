/*
 * Supplies the MySQL form of the SQL storage. The constructor hands the parent the MySQL type, a
 * number and four upsert statements written in MySQL's ON DUPLICATE KEY UPDATE syntax. getJdbcUrl
 * builds the connection address from the plugin configuration. Each statement inserts a row, and
 * when the key already exists it overwrites selected columns with the values that insert carried.
 */
package me.selsarel.chestprotect.core.database;

import me.selsarel.chestprotect.config.PluginConfig;

public class MysqlDatabase extends SqlStorage {

    /**
     * The second statement replaces containers, entities and flags for an existing uid. The third
     * sets id to itself, a no-op update that leaves a duplicate row unchanged without raising an
     * error. The fourth refreshes name, trusted and objects but keeps id and player. In each
     * statement, VALUES(col) means the value the failed insert would have written.
     */
    public MysqlDatabase() {
        // The four statements keep the same order and column lists as the SQLite version; {0} is
        // replaced with the table name. The first one updates x, y, z, xc and zc on conflict but
        // leaves type as it is.
        super(DatabaseType.MySQL, 1008, "INSERT INTO {0} (" +
                        "id, " +
                        "x, y, z, " +
                        "xc, zc, " +
                        "type, " +
                        "name, " +
                        "trusted, " +
                        "flags, " +
                        "collection) " +
                        "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) " +
                        "ON DUPLICATE KEY UPDATE " +
                        "x = VALUES(x), " +
                        "y = VALUES(y), " +
                        "z = VALUES(z), " +
                        "xc = VALUES(xc), " +
                        "zc = VALUES(zc), " +
                        "name = VALUES(name), " +
                        "trusted = VALUES(trusted), " +
                        "flags = VALUES(flags), " +
                        "collection = VALUES(collection);",
                "INSERT INTO {0} (" +
                        "uid, " +
                        "containers, " +
                        "entities, " +
                        "flags" +
                        ") VALUES(?, ?, ?, ?) " +
                        "ON DUPLICATE KEY UPDATE " +
                        "containers = VALUES(containers), " +
                        "entities = VALUES(entities), " +
                        "flags = VALUES(flags);",
                "INSERT INTO {0} (" +
                        "id, " +
                        "uid, " +
                        "type" +
                        ") VALUES(?, ?, ?) " +
                        "ON DUPLICATE KEY UPDATE id=id;",
                "INSERT INTO {0} (" +
                        "id, " +
                        "player, " +
                        "name, " +
                        "trusted, " +
                        "objects" +
                        ") VALUES(?, ?, ?, ?, ?) " +
                        "ON DUPLICATE KEY UPDATE " +
                        "name = VALUES(name), " +
                        "trusted = VALUES(trusted)," +
                        "objects = VALUES(objects);");
    }

    @Override
    protected String getJdbcUrl() {
        // The configuration is fetched each time the URL is built rather than kept in a field.
        final PluginConfig config = PluginConfig.loadValues();
        return "jdbc:mysql://"
                + config.getString("database.mysql.ip-address")
                + ":"
                + config.getString("database.mysql.port")
                + "/"
                + config.getString("database.mysql.database")
                + "?autoReconnect=true&characterEncoding=utf8";
    }
}
