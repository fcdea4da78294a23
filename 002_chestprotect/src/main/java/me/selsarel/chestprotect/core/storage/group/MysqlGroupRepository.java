/*
 * MySQL flavour of the SQL group repository, reporting its type as MYSQL. Its upsert inserts a row
 * or, when the id already exists, overwrites name, trusted, objects and def but keeps the stored
 * player.
 */
package me.selsarel.chestprotect.core.storage.group;

import me.selsarel.chestprotect.database.DatabaseConfig;
import me.selsarel.chestprotect.common.database.sql.type;
import com.zaxxer.hikari.HikariDataSource;

import org.jetbrains.annotations.NotNull;

public class MysqlGroupRepository extends SqlGroupRepository {

    public MysqlGroupRepository(@NotNull HikariDataSource dataSource, @NotNull DatabaseConfig config) {
        // SqlGroupRepository.save replaces {0} with the resolved collections table name.
        super(dataSource, config, "INSERT INTO {0} "
                + "(id, player, name, trusted, objects, def) " +
                "VALUES(?, ?, ?, ?, ?, ?) " +
                "ON DUPLICATE KEY UPDATE " +
                "name = VALUES(name), " +
                "trusted = VALUES(trusted)," +
                "objects = VALUES(objects), " +
                "def = VALUES(def);");
    }

    @Override
    public @NotNull type getType() {
        return type.MYSQL;
    }
}
