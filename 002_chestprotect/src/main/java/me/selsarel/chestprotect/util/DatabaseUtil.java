/*
 * Static helpers for the plugin's SQL layer. They turn plugin config into a DatabaseConfig that
 * uses MySQL when it is enabled and SQLite otherwise, load the matching JDBC driver, and run
 * schema changes such as creating, dropping and altering tables and columns on a caller's
 * Statement. The two length limits are shared mutable static state: they start at 80 and 300, and
 * configureSqliteLimits lowers them for SQLite, so it must run before code reads them. The ALTER,
 * DROP and CREATE helpers and columnExists log a SQLException through ChestProtect2.logError and
 * return normally, while getMaxId, tableExists and deleteRowIfUpdatable pass it to the caller.
 */
package me.selsarel.chestprotect.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import me.selsarel.chestprotect.api.framework.holder.SQLNameable;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.database.DatabaseConfig;
import me.selsarel.chestprotect.database.DatabaseType;

import org.jetbrains.annotations.Nullable;

public class DatabaseUtil {
    /**
     * Upper bounds for name and text lengths. They are public and mutable, and
     * configureSqliteLimits replaces them with 32 and 255.
     */
    public static int maxNameLength = 80;
    public static int maxTextLength = 300;

    /**
     * Only database.mysql.enabled decides the type. The MySQL connection keys are read and passed
     * through even when SQLite is chosen.
     */
    public static DatabaseConfig createDatabaseConfig(PluginConfig config) {
        DatabaseType type;
        if (config.getBoolean("database.mysql.enabled")) {
            type = DatabaseType.MYSQL;
        } else {
            type = DatabaseType.SQLITE;
        }

        return new DatabaseConfig(type,
                config.getString("database.mysql.address"),
                config.getString("database.mysql.port"),
                config.getString("database.mysql.database"),
                config.getString("database.mysql.username"),
                config.getString("database.mysql.password"),
                config.getString("database.mysql.table-prefix"));
    }

    /**
     * Changes the limits only for SQLite, and never restores 80 and 300. For MySQL the fields keep
     * whatever values they already hold.
     */
    public static void configureSqliteLimits(DatabaseType type) {
        if (type == DatabaseType.SQLITE) {
            maxNameLength = 32;
            maxTextLength = 255;
        }
    }

    /**
     * Registers the JDBC driver by loading its class by name. A missing class is logged, not
     * thrown, and any other type loads nothing.
     */
    public static void loadDriver(DatabaseType type) {
        if (type == DatabaseType.SQLITE) {
            try {
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException exception) {
                ChestProtect2.logError("Failed to load SQLite driver", exception);
            }
        } else if (type == DatabaseType.MYSQL) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
            } catch (ClassNotFoundException exception) {
                ChestProtect2.logError("Failed to load MySQL driver", exception);
            }
        }
    }

    /**
     * Returns true only when the ALTER ran, and false when the column already exists or the
     * statement failed. column holds a full definition, such as a name followed by its type, and
     * columnExists compares only the part before the first space.
     */
    public static boolean addColumn(String table, String column, Statement statement) {
        try {
            if (columnExists(table, column, statement)) {
                return false;
            }

            statement.executeUpdate("ALTER TABLE " + table + " ADD " + column + ";");
            return true;
        } catch (SQLException exception) {
            ChestProtect2.logError("Failed to add column to table " + table + ". Column: " + column, exception);
            return false;
        }
    }

    /**
     * Deletes the current row only when the ResultSet was opened updatable. On a read-only cursor
     * it does nothing instead of calling deleteRow, which JDBC rejects there.
     */
    public static void deleteRowIfUpdatable(ResultSet result) throws SQLException {
        if (result.getConcurrency() == ResultSet.CONCUR_UPDATABLE) {
            result.deleteRow();
        }
    }

    /**
     * Returns two strings, the select list and the LEFT JOIN chain, with one entry per nameable
     * table, or null when there are none. Example: tables a and b, main table m, source column c,
     * mainIdColumn id and sourceIdColumn mid give 'a.c, b.c' and 'LEFT JOIN a ON m.id = a.mid LEFT
     * JOIN b ON m.id = b.mid'.
     */
    @Nullable
    public static String[] buildJoinClauses(Collection<SQLNameable> nameables, String mainTable, String sourceColumn, String mainIdColumn, String sourceIdColumn) {
        if (nameables.isEmpty()) {
            return null;
        }

        StringBuilder select = new StringBuilder();
        StringBuilder joins = new StringBuilder();

        Iterator<SQLNameable> iterator = nameables.iterator();
        while (iterator.hasNext()) {
            String nameableTable = iterator.next().getTableName();

            // Format the select expressions
            select.append(nameableTable).append(".").append(sourceColumn);

            // Format the LEFT JOIN expressions
            joins.append("LEFT JOIN ").append(nameableTable).append(" ON ")
                    .append(mainTable).append(".").append(mainIdColumn)
                    .append(" = ").append(nameableTable).append(".").append(sourceIdColumn);

            // Separators go only between entries, so nothing trails the last table.
            if (iterator.hasNext()) {
                select.append(", ");
                joins.append(" ");
            }
        }

        return new String[]{select.toString(), joins.toString()};
    }

    /**
     * Drops the primary key with no existence check. On a table without one the statement fails,
     * and the only result is a logged error.
     */
    public static void dropPrimaryKey(String table, Statement statement) {
        try {
            statement.executeUpdate("ALTER TABLE " + table + " DROP PRIMARY KEY;");
        } catch (SQLException exception) {
            ChestProtect2.logError("Failed to delete a primary key in table " + table + ".", exception);
        }
    }

    /**
     * Does nothing when the column is absent, so running it again logs no error.
     */
    public static void dropColumn(String table, String column, Statement statement) {
        try {
            if (columnExists(table, column, statement)) {
                statement.executeUpdate("ALTER TABLE " + table + " DROP COLUMN " + column + ";");
            }
        } catch (SQLException exception) {
            ChestProtect2.logError("Failed to delete a column in table " + table + ". Column: " + column, exception);
        }
    }

    /**
     * column is a full definition that replaces the existing column's definition. No existence
     * check is made first.
     */
    public static void modifyColumn(String table, String column, Statement statement) {
        try {
            statement.executeUpdate("ALTER TABLE " + table + " MODIFY COLUMN " + column + ";");
        } catch (SQLException exception) {
            ChestProtect2.logError("Failed to alter column in table " + table + ". Column: " + column, exception);
        }
    }

    public static void dropTable(String table, Statement statement) {
        try {
            statement.executeUpdate("DROP TABLE " + table + ";");
        } catch (SQLException exception) {
            ChestProtect2.logError("Failed to drop table: " + table, exception);
        }
    }

    /**
     * Looks the column up through JDBC metadata instead of querying the table. Backticks are
     * stripped from the table name because the metadata lookup takes the bare name, and only the
     * first word of column is used, so 'owner VARCHAR(32)' is checked as 'owner'. A metadata error
     * is logged and reported as a missing column.
     */
    public static boolean columnExists(String table, String column, Statement statement) {
        String toCheck = column.split(" ")[0];
        try {
            return statement.getConnection().getMetaData().getColumns(statement.getConnection().getCatalog(), null, table.replace("`", ""), toCheck).next();
        } catch (SQLException exception) {
            ChestProtect2.logError("Failed to check if column exists. Table: " + table + " Column: " + toCheck, exception);
            return false;
        }
    }

    /**
     * Scans every table in the catalog and keeps those whose name ends with any entry of
     * tableEnds, has an id column and starts with tableStart after both names go through
     * TextUtil.toLower. It returns the largest MAX(id) among them, or 0 when nothing matches.
     */
    public static long getMaxId(Connection connection, String tableStart, String... tableEnds) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        ResultSet resultSet = metaData.getTables(connection.getCatalog(), null, "%", new String[]{"TABLE"});
        Statement statement = connection.createStatement();
        List<String> tables = new ArrayList<>();
        long max = 0;
        while (resultSet.next()) {
            // Column 3 of the getTables result is TABLE_NAME in JDBC metadata.
            String tableName = resultSet.getString(3);

            boolean hasEnd = false;
            for (String end : tableEnds) {
                if (tableName.endsWith(end)) {
                    hasEnd = true;
                    break;
                }
            }

            if (hasEnd) {
                tables.add(tableName);
            }
        }

        for (String table : tables) {
            try {
                if (metaData.getColumns(connection.getCatalog(), null, table, "id").next()) {
                    if (TextUtil.toLower(table).startsWith(TextUtil.toLower(tableStart))) {
                        ResultSet result;
                        try {
                            // A failing query is printed and skipped, so one unreadable table does
                            // not stop the scan.
                            result = statement.executeQuery("SELECT MAX(id) FROM `" + table + "`");
                        } catch (SQLException e) {
                            e.printStackTrace();
                            continue;
                        }

                        // MAX over an empty table yields SQL NULL, which getLong reads as 0, so
                        // empty tables leave max unchanged.
                        result.next();
                        long current = result.getLong("MAX(id)");
                        if (current > max) {
                            max = current;
                        }
                    }
                }
            } catch (SQLException exception) {
                ChestProtect2.logError("Failed to get max id from table: " + table, exception);
            }
        }

        return max;
    }

    /**
     * MySQL is checked through metadata. Any other type runs SELECT 1 against the table and treats
     * any SQLException as a missing table.
     */
    public static boolean tableExists(Connection connection, String table, DatabaseType type) throws SQLException {
        if (type == DatabaseType.MYSQL) {
            return connection.getMetaData().getTables(connection.getCatalog(), null, table, new String[]{"TABLE"}).next();
        } else {
            try {
                connection.createStatement().executeQuery("SELECT 1 FROM " + table + ";");
                return true;
            } catch (SQLException ignored) {
                return false;
            }
        }
    }

    /**
     * Wraps the prefix plus the name in backticks, so prefix 'cp_' and table 'chests' give
     * `cp_chests`.
     */
    public static String quoteIdentifier(String prefix, String table) {
        return "`" + prefix + table + "`";
    }

    /**
     * IF NOT EXISTS makes repeated calls no-ops. columns is the full column-definition text that
     * follows the table name.
     */
    public static void createTable(Statement statement, String table, String columns) {
        try {
            statement.execute("CREATE TABLE IF NOT EXISTS " + table + " " + columns + ";");
        } catch (SQLException exception) {
            ChestProtect2.logError("Failed to create table: " + table, exception);
        }
    }
}
