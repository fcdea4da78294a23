/*
 * Supplies SQLDatabase with MySQL upsert statements, where {0} stands for a table name. It also
 * provides a MySQL group repository, the MYSQL type and a JDBC URL built from config values.
 */
package me.selsarel.chestprotect.data.database;

import me.selsarel.chestprotect.protectable.Config2;
import me.selsarel.chestprotect.core.database.sql.SqlType;
import me.selsarel.chestprotect.core.storage.group.GroupRepository;
import me.selsarel.chestprotect.lib.storage.repository.MySqlGroupRepository;

public class MySQLDatabase extends SQLDatabase {

    /**
     * The second statement replaces only flags on a duplicate uid, the third assigns id to itself
     * so a duplicate keeps the stored row, and the fourth updates only time on a duplicate plugin.
     */
    public MySQLDatabase() {
        // On a duplicate id, every column but id is overwritten.
        super("INSERT INTO {0} (id, x, y, z, xc, zc, type, name, trusted, flags, collection, owner, allow_region, plugin) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE x = VALUES(x), y = VALUES(y), z = VALUES(z), xc = VALUES(xc), zc = VALUES(zc), type = VALUES(type), name = VALUES(name), trusted = VALUES(trusted), flags = VALUES(flags), collection = VALUES(collection), owner = VALUES(owner), allow_region = VALUES(allow_region),plugin = VALUES(plugin);",
                "INSERT INTO {0} (uid, flags) VALUES(?, ?) ON DUPLICATE KEY UPDATE flags = VALUES(flags);",
                "INSERT INTO {0} (id, uid, type) VALUES(?, ?, ?) ON DUPLICATE KEY UPDATE id=id;",
                "INSERT INTO {0} (plugin, time) VALUES(?, ?) ON DUPLICATE KEY UPDATE time = VALUES(time);"
        );
    }

    @Override
    protected GroupRepository createGroupRepository() {
        return new MySqlGroupRepository(dataSource, config);
    }

    @Override
    public SqlType getType() {
        return SqlType.MYSQL;
    }

    @Override
    protected String getUrl() {
        // This local shadows the config passed to the group repository.
        Config2 config = Config2.getInstance();
        return "jdbc:mysql://" + config.getString("database.mysql.ip-address")
                + ":" + config.getString("database.mysql.port")
                + "/" + config.getString("database.mysql.database") + "?autoReconnect=true&characterEncoding=utf8";
    }
}
