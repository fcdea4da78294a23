/*
 * Supplies SQLDatabase with SQLite upsert statements, where {0} stands for a table name. It also
 * provides a SQLite group repository, the SQLITE type and a file-based JDBC URL.
 */
package me.selsarel.chestprotect.data.database;

import java.io.File;

import me.selsarel.chestprotect.core.database.sql.SqlType;
import me.selsarel.chestprotect.core.storage.group.GroupRepository;
import me.selsarel.chestprotect.core.storage.group.SqliteGroupRepository;

public class SQLiteDatabase extends SQLDatabase {

    /**
     * Each ON CONFLICT target must be a primary key or unique column, or SQLite rejects the
     * statement. A uid conflict replaces only flags, an existing id keeps its row unchanged, and a
     * plugin conflict only updates time.
     */
    public SQLiteDatabase() {
        // As with MySQL, every column but id is overwritten on conflict.
        super("INSERT INTO {0} (id, x, y, z, xc, zc, type, name, trusted, flags, collection, owner, allow_region, plugin) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON CONFLICT(id) DO UPDATE SET x = excluded.x, y = excluded.y, z = excluded.z, xc = excluded.xc, zc = excluded.zc, type = excluded.type, name = excluded.name, trusted = excluded.trusted, flags = excluded.flags, collection = excluded.collection, owner = excluded.owner,allow_region = excluded.allow_region,plugin = excluded.plugin;",
                "INSERT INTO {0} (uid, flags) VALUES(?, ?) ON CONFLICT(uid) DO UPDATE SET flags = excluded.flags;",
                "INSERT INTO {0} (id, uid, type) VALUES(?, ?, ?) ON CONFLICT(id) DO NOTHING;",
                "INSERT INTO {0} (plugin, time) VALUES(?, ?) ON CONFLICT(plugin) DO UPDATE SET time = excluded.time;");
    }

    @Override
    protected GroupRepository createGroupRepository() {
        return new SqliteGroupRepository(dataSource, config);
    }

    @Override
    public SqlType getType() {
        return SqlType.SQLITE;
    }

    /**
     * With dataFolder plugins/cp on a system whose separator is /, this gives
     * jdbc:sqlite:plugins/cp/database.db.
     */
    @Override
    protected String getUrl() {
        // The database file is database.db inside the data folder, with the folder path used
        // as given.
        return "jdbc:sqlite:" + dataFolder + File.separator
                + "database.db";
    }
}
