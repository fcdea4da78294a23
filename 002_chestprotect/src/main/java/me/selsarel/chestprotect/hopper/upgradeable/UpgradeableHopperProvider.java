/*
 * Bridges hopper lookups to the UpgradeableHoppers plugin. Its name and enabled state come from
 * the plugin object given at construction. Lookups go through the plugin API's singleton at a
 * block location, and any hopper found is wrapped.
 */
package me.selsarel.chestprotect.hopper.upgradeable;

import me.selsarel.chestprotect.api.framework.hopper.HopperWrapper;
import me.selsarel.chestprotect.api.framework.hopper.PluginHopperProvider;
import me.selsarel.upgradeablehoppers.api.UpgradeableHoppersAPI;
import me.selsarel.upgradeablehoppers.api.hopper.Hopper;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpgradeableHopperProvider implements PluginHopperProvider {

    private final Plugin plugin;

    public UpgradeableHopperProvider(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getName() {
        // The plugin's name is used, and HopperProviders compares names to skip a second
        // registration.
        return plugin.getName();
    }

    @Override
    public @NotNull Plugin getPlugin() {
        return plugin;
    }

    @Override
    public boolean isEnabled() {
        // Read live on each call, so it follows the plugin being enabled or disabled.
        return this.plugin.isEnabled();
    }

    @Override
    public @Nullable HopperWrapper getHopper(@NotNull World world, int x, int y, int z) {
        // The Location is built from block coordinates; a spot where the plugin knows no hopper
        // gives null.
        Hopper hopper = UpgradeableHoppersAPI.getInstance().getHopper(new Location(world, x, y, z));
        return hopper == null ? null : new UpgradeableHopperWrapper(this, hopper);
    }
}
