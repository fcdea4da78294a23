/*
 * Base for server-region hooks. It fixes the protection type to SERVER, passes false to the base
 * constructor, and leaves location access and region handling to subclasses.
 */
package me.selsarel.chestprotect.claim;

import me.selsarel.chestprotect.regions.ProtectionType;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class RegionHookBase extends ProtectionHook {
    public RegionHookBase(String pluginName) {
        super(pluginName, false);
    }

    public abstract boolean canAccessAt(Player player, Location location);

    @Override
    @NotNull
    public ProtectionType getType() {
        return ProtectionType.SERVER;
    }

    public abstract void handle(Object region);
}
