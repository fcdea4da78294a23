/*
 * Supplies the SQLite form of the SQL storage. It passes the parent the same four upserts as the
 * MySQL version, written in SQLite's ON CONFLICT syntax, and points the connection at a
 * database.db file inside dataFolder. In these statements excluded.col stands for the value the
 * rejected insert would have written.
 */
package me.selsarel.chestprotect.core.database;

import java.io.File;

public class SqliteDatabase extends SqlStorage {

    public SqliteDatabase() {
        // Each ON CONFLICT target names the key column, id or uid, and SQLite accepts it only if
        // that column has a primary key or unique constraint. The third statement's DO NOTHING
        // leaves an existing row untouched.
        super(DatabaseType.SQLite, 1007, "INSERT INTO {0} (" +
                        "id, " +
                        "x, y, z, " +
                        "xc, zc, " +
                        "type, " +
                        "name, " +
                        "trusted, " +
                        "flags, " +
                        "collection" +
                        ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON CONFLICT(id) DO UPDATE SET " +
                        "x = excluded.x, " +
                        "y = excluded.y, " +
                        "z = excluded.z, " +
                        "xc = excluded.xc, " +
                        "zc = excluded.zc, " +
                        "name = excluded.name, " +
                        "trusted = excluded.trusted, " +
                        "flags = excluded.flags, " +
                        "collection = excluded.collection;",
                "INSERT INTO {0} (" +
                        "uid, " +
                        "containers, " +
                        "entities, " +
                        "flags" +
                        ") VALUES(?, ?, ?, ?) " +
                        "ON CONFLICT(uid) DO UPDATE SET " +
                        "containers = excluded.containers, " +
                        "entities = excluded.entities, " +
                        "flags = excluded.flags;",
                "INSERT INTO {0} (" +
                        "id, " +
                        "uid, " +
                        "type" +
                        ") VALUES(?, ?, ?) " +
                        "ON CONFLICT(id) DO NOTHING;",
                "INSERT INTO {0} (id, player, name, trusted, objects) VALUES(?, ?, ?, ?, ?) " +
                        "ON CONFLICT(id) DO UPDATE SET " +
                        "name = excluded.name, " +
                        "trusted = excluded.trusted," +
                        "objects = excluded.objects;");
    }

    /**
     * Uses dataFolder as given, which is an absolute path.
     */
    @Override
    protected String getJdbcUrl() {
        // With dataFolder /srv/plugins/ChestProtect on a system whose separator is a slash, the
        // URL is jdbc:sqlite:/srv/plugins/ChestProtect/database.db.
        return "jdbc:sqlite:" + dataFolder + File.separator + "database.db";
    }
}
