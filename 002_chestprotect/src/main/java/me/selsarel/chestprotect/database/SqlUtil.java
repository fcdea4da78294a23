/*
 * Static JDBC helpers. createDataSource loads the driver, silences the pool's loggers, builds a
 * URL for the backend type and returns the started pool. The schema helpers take an existing
 * Statement and splice table and column text straight into SQL. Other helpers delete rows from
 * updatable result sets and print result sets to standard output.
 */
package me.selsarel.chestprotect.database;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.selsarel.chestprotect.core.RedisManager;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import org.jetbrains.annotations.NotNull;

public class SqlUtil {

    public static final int DEFAULT_LIMIT = 100;

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private SqlUtil() {

    }

    /**
     * Deletes the current row only when the result set is CONCUR_UPDATABLE, because deleteRow
     * throws on a read-only set; otherwise it returns false and changes nothing.
     */
    public static boolean deleteRowIfUpdatable(ResultSet resultSet) throws SQLException {
        if (resultSet.getConcurrency() == ResultSet.CONCUR_UPDATABLE) {
            resultSet.deleteRow();
            return true;
        }

        return false;
    }

    public static void createTable(Statement statement, String tableName, String columns) throws SQLException {
        RedisManager.logInfo("Setting up table: " + tableName);
        // IF NOT EXISTS makes repeated calls harmless. columns must carry its own parentheses:
        // "(id INT, name TEXT)" on table t gives "CREATE TABLE IF NOT EXISTS t (id INT, name
        // TEXT);".
        statement.execute("CREATE TABLE IF NOT EXISTS " + tableName + " " + columns + ";");
    }

    /**
     * Only SQLite and MySQL get an explicit driver load; the other types do nothing here.
     */
    public static void loadDriver(DatabaseType databaseType) throws ClassNotFoundException {
        if (databaseType == DatabaseType.SQLITE) {
            Class.forName("org.sqlite.JDBC");
        } else if (databaseType == DatabaseType.MYSQL) {
            Class.forName("com.mysql.jdbc.Driver");
        }
    }

    // Silences the connection pool's own loggers.
    private static void configureLogging() {
        // Any failure here is logged rather than allowed to stop pool creation.
        try {
            String packageName = HikariDataSource.class.getPackageName();
            Logger.getLogger(packageName + ".pool.PoolBase").setLevel(Level.OFF);
            Logger.getLogger(packageName + ".pool.HikariPool").setLevel(Level.OFF);
            Logger.getLogger(packageName + ".HikariDataSource").setLevel(Level.OFF);
            Logger.getLogger(packageName + ".HikariConfig").setLevel(Level.OFF);
            Logger.getLogger(packageName + ".util.DriverDataSource").setLevel(Level.OFF);
        } catch (Throwable e) {
            RedisManager.logError("Failed to configure logging.", e);
        }
    }

    public static HikariDataSource createDataSource(@NotNull DatabaseConfig config) {
        try {
            // A missing driver class is ignored at this point; the problem then shows up when the
            // pool tries to open connections.
            loadDriver(config.type);
        } catch (ClassNotFoundException ignored) {
        }

        String jdbcUrl;
        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setUsername(config.username);
        hikariConfig.setPassword(config.password);
        hikariConfig.setPoolName("ConnectionPool");

        configureLogging();

        switch (config.type) {
            case SQLITE:
                // The SQLite file lives in a directory named after the instance, created if
                // absent. For example, instance "main" gives "jdbc:sqlite:main/database.db" where
                // the separator is "/".
                String instanceName = RedisManager.getInstance().getInstanceName();
                RedisManager.logInfo("Using SQLite: " + instanceName);
                new File(instanceName).mkdirs();

                jdbcUrl = "jdbc:sqlite:" + instanceName + File.separator + "database.db";
                break;
            case MYSQL:
                RedisManager.logInfo("Connecting to MySQL database...");
                jdbcUrl = "jdbc:mysql://" + config.host + ":" + config.port + "/" + config.database + "?autoReconnect=true&characterEncoding=utf8";
                break;
            case POSTGRESQL:
                RedisManager.logInfo("Connecting to PostgreSQL database...");
                jdbcUrl = "jdbc:postgresql://" + config.host + ":" + config.port + "/" + config.database;
                break;
            default:
                // JSON has no JDBC URL, so it ends here with an exception.
                throw new IllegalStateException("Unhandled db type: " + config.type.toString());
        }

        hikariConfig.setJdbcUrl(jdbcUrl);

        // Building HikariDataSource from a config starts the pool at once, so the success message
        // is logged only if that did not throw.
        HikariDataSource source = new HikariDataSource(hikariConfig);
        // Logger levels are applied again after the pool starts, in case starting it created or
        // reset any of those loggers.
        configureLogging();

        RedisManager.logInfo("Successfully connected to SQL database.");
        return source;
    }

    /**
     * Walks every remaining row and prints one line per row, writing each column as the value
     * followed by the column name, with ",  " between columns. For example, a row (1, "a") with
     * columns id and name prints "1 id,  a name". The cursor ends past the last row.
     */
    public static void printResultSet(ResultSet resultSet) throws SQLException {
        ResultSetMetaData meta = resultSet.getMetaData();
        int columns = meta.getColumnCount();

        while (resultSet.next()) {
            for (int i = 1; i <= columns; ++i) {
                if (i > 1) {
                    System.out.print(",  ");
                }

                String columnValue = resultSet.getString(i);
                System.out.print(columnValue + " " + meta.getColumnName(i));
            }
            System.out.println("");
        }
    }

    public static boolean columnExists(String table, String column, Statement statement) throws SQLException {
        // column may be a full definition such as "owner VARCHAR(36)"; only its first word is used
        // as the name. Backticks are stripped from the table name because the metadata lookup
        // takes plain names.
        String columnName = column.split(" ")[0];
        ResultSet resultSet = statement.getConnection().getMetaData().getColumns(statement.getConnection().getCatalog(), null, table.replace("`", ""), columnName);
        // Returns true when the metadata lists at least one matching column.
        return resultSet.next();
    }

    public static boolean addColumn(String table, String column, Statement statement) {
        try {
            // Existing columns are skipped, so the call can be repeated. It returns true only when
            // ALTER ran; SQL errors are logged and reported as false.
            if (columnExists(table, column, statement)) {
                return false;
            }

            statement.executeUpdate("ALTER TABLE " + table + " ADD " + column + ";");
            return true;
        } catch (SQLException e) {
            RedisManager.logError("Failed to add column to table", e);
            return false;
        }
    }

    public static void dropTable(String table, Statement statement) throws SQLException {
        // There is no IF EXISTS, so dropping a missing table throws SQLException to the caller.
        statement.executeUpdate("DROP TABLE " + table + ";");
    }
}
