package me.selsarel.chestprotect.implementation.api;

import me.selsarel.chestprotect.core.database.AbstractDataManager;

/**
 * The API instance handed to other plug-ins, backed by the plug-in's data store.
 */
public class ChestProtectApi {
    private final AbstractDataManager database;

    public ChestProtectApi(AbstractDataManager database) {
        this.database = database;
    }

    public AbstractDataManager getDatabase() {
        return database;
    }
}
