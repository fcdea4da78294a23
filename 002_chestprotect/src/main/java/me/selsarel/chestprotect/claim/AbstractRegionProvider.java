package me.selsarel.chestprotect.claim;

import me.selsarel.chestprotect.core.integration.HookType;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Server-wide region source. It is always reported as SERVER type and is constructed with false
 * for the second super argument.
 */
public abstract class AbstractRegionProvider extends ProtectionHook2 {

    public AbstractRegionProvider(String name) {
        super(name, false);
    }

    public abstract boolean canAccess(Player player, Location location);

    @Override
    public @NotNull HookType getType2() {
        return HookType.SERVER;
    }

    public abstract void handleEvent(Object event);
}
