/*
 * Holds the immutable connection settings for one Redis server, set once in the constructor and
 * read directly through public final fields.
 */
package me.selsarel.chestprotect.core.task.cache;

public class RedisConfig {
    public final String host;
    public final String username;
    public final String password;
    public final String clientName;
    public final int port;
    public final int database;
    public final boolean ssl;
    public final String serverName;

    public RedisConfig(String host, int port, String username, String password, int database, String clientName
            , boolean ssl) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.database = database;
        this.password = password;
        this.clientName = clientName;
        this.ssl = ssl;
        // serverName is not a separate argument; it always equals clientName.
        this.serverName = clientName;
    }

    /**
     * This server's name in the network is the Redis client name.
     */
    public RedisConfig getServerInfo() {
        return this;
    }

    /**
     * Builds a config with the text "null" in each string field, -1 for port and database, and ssl
     * off.
     */
    public static RedisConfig empty() {
        return new RedisConfig("null", -1, "null", "null", -1, "null"
                , false);
    }
}
