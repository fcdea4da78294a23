/*
 * Keeps the block providers that other plugins contribute, keyed by lowercased name, and asks them
 * in turn whether a block is protected. The constructor publishes itself as the static instance
 * that BlockProvider.register reaches, so a registry must exist before any provider registers.
 * scheduleProviderCheck runs 50 ms later and creates providers for supported plugins that are
 * enabled. Those providers add themselves here from their constructors.
 */
package me.selsarel.chestprotect.integration.block;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.integration.block.upgradeablehoppers.UpgradeableHoppersProvider;
import me.selsarel.chestprotect.util.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.plugin.PluginManager;

public class BlockProviderRegistry {

    /**
     * Set by the most recent constructor call and null until one runs.
     */
    private static BlockProviderRegistry instance;

    /**
     * Names are lowercased on the way in, so two providers whose names differ only by case share
     * one key and the later one replaces the earlier.
     */
    private final Map providers = new HashMap<>();

    public BlockProviderRegistry() {
        instance = this;
    }

    public static BlockProviderRegistry getInstance() {
        return instance;
    }

    public boolean isRegistered(String name) {
        return this.providers.containsKey(TextUtil.toLower(name));
    }

    public void addProvider(BlockProvider blockProvider) {
        // Re-adding a name overwrites the old provider, but the success message is logged each
        // time.
        this.providers.put(TextUtil.toLower(blockProvider.getName()), blockProvider);
        PluginCore.getInstance();
        PluginCore.logInfo("[Integrations] Successfully integrated provider for block protection checks: " + blockProvider.getName());
    }

    public Collection getProviders() {
        return this.providers.values();
    }

    /**
     * Stops at the first provider that answers true and returns false for an empty map. Order
     * follows HashMap iteration, not registration order.
     */
    public boolean isProtected(Block block) {
        for (BlockProvider blockProvider : (Collection<BlockProvider>) this.getProviders()) {
            try {
                // A provider that throws is logged and skipped, so one failing plugin doesn't keep
                // the rest from being asked.
                if (blockProvider.isProtected(block)) {
                    return true;
                }
            } catch (Throwable e) {
                PluginCore.getInstance();
                PluginCore.logError("Block check failed to blockProvider: " + blockProvider.getName(), e);
            }
        }

        return false;
    }

    /**
     * Registers providers for supported plugins that are enabled, after a short delay.
     */
    public void scheduleProviderCheck() {
        PluginCore.getInstance();
        PluginCore.getTaskManager().scheduleTask(() -> {
            PluginManager manager = Bukkit.getPluginManager();

            for (String pl : new String[]{"UpgradeableHoppers", "BetterFarming"}) {
                // Plugins whose provider is already in the map are skipped, so running the check
                // again builds no second instance.
                if (manager.isPluginEnabled(pl) && !this.isRegistered(pl)) {
                    // Any Throwable is caught, including linkage errors from the other plugin's
                    // classes, so one failure doesn't end the loop.
                    try {
                        switch (pl) {
                            case "UpgradeableHoppers":
                                // registers itself in its constructor
                                new UpgradeableHoppersProvider();
                                break;
                            case "BetterFarming":
                                break;
                            // Reached only if a name is added to the array above without a
                            // matching case.
                            default:
                                PluginCore.getInstance();
                                PluginCore.logWarning("No longer existing blockProvider: " + pl);
                                break;
                        }
                    } catch (Throwable e) {
                        PluginCore.getInstance();
                        PluginCore.logError("Failed to integrate blockProvider: " + pl, e);
                    }
                }
            }

        }, 50L, TimeUnit.MILLISECONDS);
    }

}
