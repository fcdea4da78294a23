/*
 * Keeps one static list of addons for the whole process. addIntegration appends an addon unless an
 * equal one is already present, then logs an acceptance notice and a deprecation warning.
 * removeIntegration drops it and logs, and getAddonPluginNames builds a new list of each addon's
 * plugin name in registration order. The list is a plain ArrayList with no synchronization.
 */
package me.selsarel.chestprotect.integration;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.chestprotect.api.addons.ChestProtectAddon;
import me.selsarel.chestprotect.core.PluginCore;

/**
 * Manages addons.
 */
@SuppressWarnings("all")
public class IntegrationManager {

    private static final Collection<ChestProtectAddon> addons = new ArrayList<>();

    private IntegrationManager() {
    }

    /**
     * Returns a fresh list, so callers can change it without touching the registry; the local
     * variable shadows the field, which is why the loop names the field through the class.
     */
    public static Collection<String> getAddonPluginNames() {
        Collection<String> addons = new ArrayList<>();

        for (ChestProtectAddon addon : IntegrationManager.addons) {
            addons.add(addon.getPlugin().getName());
        }

        return addons;
    }

    /**
     * Disable an integration
     *
     * @param addon Addon that provides it
     */
    public static void removeIntegration(ChestProtectAddon addon) {
        // The disable message is logged even when the addon was not registered.
        addons.remove(addon);

        PluginCore.getCore().logInfo("[Integrations] Disabled integration. Name: " + addon.getName());
    }

    /**
     * Add an integration
     *
     * @param addon Addon that provides it
     */
    public static void addIntegration(ChestProtectAddon addon) {
        // Duplicates are detected with equals, so adding an equal addon twice has no effect and
        // logs nothing.
        if (addons.contains(addon)) return;

        addons.add(addon);

        PluginCore.logInfo("[Integrations] Accepted incoming integration. Plugin: " + addon.getName());
        PluginCore.logInfo("Nag author(s) of plugin " + addon.getPlugin().getName() + ". It uses the deprecated ChestProtectAddon class of the ChestProtect API. Please use ChestProtectAPI instead.");
    }
}
