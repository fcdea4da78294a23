/*
 * Holder subtype that must return a non-null Bukkit Plugin.
 */
package me.selsarel.chestprotect.core.api.plugin;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public interface PluginHolder extends Holder {

    @NotNull
    Plugin getPlugin();
}
