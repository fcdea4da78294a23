package me.selsarel.chestprotect.hopper;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.chestprotect.api.framework.hopper.HopperProvider;
import me.selsarel.chestprotect.api.framework.hopper.HopperWrapper;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.hopper.upgradeable.UpgradeableHopperProvider;
import me.selsarel.chestprotect.core.integration.hopper.provider.vanilla.VanillaHopperProvider;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Registry of hopper providers, rebuilt by load. Lookups ask providers in registration order, so
 * UpgradeableHoppers, when present, wins over vanilla at the same position.
 */
public class HopperProviders {

    private static final Collection<HopperProvider> providers = new ArrayList<>();
    private static boolean upgradeableLoaded;

    public static Collection getProviders() {
        return providers;
    }

    /**
     * Get a hopper from a location.
     *
     * @param world The world where the hopper is located.
     * @param x     X coordinate.
     * @param y     Y coordinate.
     * @param z     Z coordinate.
     * @param dist  The Y distance to check for a hopper.
     * @return A hopper wrapper or null if not found.
     */
    @Nullable
    public static HopperWrapper getHopper(World world, int x, int y, int z, int dist) {
        // The first provider that yields a hopper wins. A provider that throws is logged and
        // skipped, so one failing integration does not block the rest.
        for (HopperProvider provider : providers) {
            try {
                // Scans upward from y - dist to y inclusive. For example, y = 64 and dist = 2
                // checks 62, 63, then 64, and the lowest hopper found is returned. A dist of 0
                // checks only y; a negative dist checks nothing.
                for (int i = y - dist; i <= y; i++) {
                    HopperWrapper hopper = provider.getHopper(world, x, i, z);

                    if (hopper != null) {
                        return hopper;
                    }
                }
            } catch (Throwable e) {
                PluginCore.logError("Failed to retrieve hopper from plugin: " + provider.getName(), e);
            }
        }

        return null;
    }

    /**
     * Get a hopper from a location.
     *
     * @param world The world where the hopper is located.
     * @param x     X coordinate.
     * @param y     Y coordinate.
     * @param z     Z coordinate.
     * @return A hopper wrapper or null if not found.
     */
    @Nullable
    public static HopperWrapper getHopper(World world, int x, int y, int z) {
        // A distance of 0 checks only the exact block.
        return getHopper(world, x, y, z, 0);
    }

    private HopperProviders() {
    }

    private static void registerProvider(HopperProvider provider) {
        String name = provider.getName();

        // Disabled providers are never registered.
        if (!provider.isEnabled()) {
            return;
        }

        // Providers are unique by name, so a second provider with an existing name is ignored.
        if (providers.stream().anyMatch(provider1 -> provider1.getName().equals(name))) {
            return;
        }

        try {
            providers.add(provider);
            PluginCore.logInfo("[Integrations] Added hopper provider: " + provider.getName());
        } catch (Throwable e) {
            PluginCore.logError("Failed to init hopper provider.", e);
        }
    }

    public static boolean isUpgradeableLoaded() {
        return upgradeableLoaded;
    }

    public static boolean isUpgradeable() {
        return isUpgradeableLoaded();
    }

    public static void load(boolean vanillaHopper) {
        // Clearing first keeps a reload from stacking duplicates. upgradeableLoaded is not reset
        // here, so it stays true once it has been set.
        providers.clear();
        // Registered before vanilla so that it is asked first.
        Plugin plugin = Bukkit.getPluginManager().getPlugin("UpgradeableHoppers");

        if (plugin != null) {
            registerProvider(new UpgradeableHopperProvider(plugin));
            upgradeableLoaded = true;
        }

        if (vanillaHopper) {
            registerProvider(new VanillaHopperProvider());
        }
    }
}
