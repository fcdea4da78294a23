/*
 * SQLite flavour of the SQL group repository, reporting its type as SQLITE. Its upsert inserts a
 * row or, when the id already exists, updates name, trusted, objects and def from the excluded row
 * and keeps the stored player.
 */
package me.selsarel.chestprotect.core.storage.group;

import me.selsarel.chestprotect.database.DatabaseConfig;
import me.selsarel.chestprotect.common.database.sql.type;
import com.zaxxer.hikari.HikariDataSource;

import org.jetbrains.annotations.NotNull;

public class SqliteGroupRepository extends SqlGroupRepository {

    public SqliteGroupRepository(@NotNull HikariDataSource dataSource, @NotNull DatabaseConfig config) {
        // ON CONFLICT(id) works because id is the primary key in the collections table definition.
        super(dataSource, config, "INSERT INTO {0} "
                + "(id, player, name, trusted, objects, def) " +
                "VALUES(?, ?, ?, ?, ?, ?) " +
                "ON CONFLICT(id) DO UPDATE SET " +
                "name = excluded.name, " +
                "trusted = excluded.trusted," +
                "objects = excluded.objects, " +
                "def = excluded.def;");
    }

    @Override
    public @NotNull type getType() {
        return type.SQLITE;
    }
}
