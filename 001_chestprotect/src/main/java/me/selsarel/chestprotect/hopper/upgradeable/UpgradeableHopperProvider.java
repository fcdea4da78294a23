/*
 * Looks up upgradeable hoppers for block coordinates through the plugin's API and reports the name
 * and enabled state of the plugin it was built with.
 */
package me.selsarel.chestprotect.hopper.upgradeable;

import me.selsarel.chestprotect.core.common.plugin.HopperHandle;
import me.selsarel.chestprotect.core.api.plugin.PluginHolder;

import me.selsarel.upgradeablehoppers.api.UpgradeableHoppersAPI;
import me.selsarel.upgradeablehoppers.api.hopper.Hopper;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpgradeableHopperProvider implements PluginHolder {
    private final Plugin plugin;

    public UpgradeableHopperProvider(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    @NotNull
    public String getName() {
        return plugin.getName();
    }

    @Override
    @NotNull
    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public boolean isEnabled() {
        return plugin.isEnabled();
    }

    @Override
    @Nullable
    public HopperHandle getHopper(@NotNull World world, int x, int y, int z) {
        // Integer coordinates become a Location at the block's corner; unlike the vanilla
        // provider, there is no main-thread check here.
        Hopper hopper = UpgradeableHoppersAPI.getInstance().getHopper(new Location(world, x, y, z));
        // Null when the API has no hopper there.
        return hopper == null ? null : new UpgradeableHopperHandle(this, hopper);
    }

}
