package me.selsarel.chestprotect.api.handler;

import me.selsarel.chestprotect.implementation.api.ChestProtectApi;

/**
 * Holds the API instance that other plug-ins reach.
 */
public final class APIHandler {
    /**
     * Null until init runs. A later init call replaces the held instance.
     */
    private static ChestProtectApi api;

    private APIHandler() {
    }

    public static void init(ChestProtectApi instance) {
        api = instance;
    }

    public static ChestProtectApi getApi() {
        return api;
    }
}
