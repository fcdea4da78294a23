package me.selsarel.chestprotect.core.api.config;

/**
 * Typed reads from a configuration file by key.
 */
public interface ConfigAccess {

    /**
     * One getter per value type; the caller picks the type the key holds.
     */
    boolean getBoolean(String key);

    double getDouble(String key);

    int getInt(String key);
}
