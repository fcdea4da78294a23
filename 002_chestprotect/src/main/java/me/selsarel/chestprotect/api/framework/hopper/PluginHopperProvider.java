package me.selsarel.chestprotect.api.framework.hopper;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * A hopper provider backed by another plugin.
 */
public interface PluginHopperProvider extends HopperProvider {

    /**
     * The plugin that backs this provider, beside its name.
     */
    @NotNull Plugin getPlugin();
}
