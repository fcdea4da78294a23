/*
 * Fits a simpler region-provider contract onto ProtectionHook2 by routing each base method to an
 * overridable one. Access checks go through canPlaceAt, which by default asks the base trust
 * check. isActive, hasClaim and reregister map to isEnabled, hasRegion and loadWorlds. A subclass
 * changes base behaviour by overriding the simpler method, so it must not call back into the
 * method that routes to it.
 */
package me.selsarel.chestprotect.claim;

import me.selsarel.chestprotect.regions.ProtectionType;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractRegionProvider extends ProtectionHook2 {

    public AbstractRegionProvider(String name) {
        super(name, false);
    }

    public boolean canAccess(Player player, Location location) {
        // Passes true as the default, yet still goes through canPlaceAt, so an override of
        // canPlaceAt sees every access check.
        return canAccess(player, location, true);
    }

    /** May a protection be made here: by default the trust check of the hook base. */
    public boolean canPlaceAt(Player player, Location location, boolean def) {
        return super.canAccess(player, location, def);
    }

    @Override
    public boolean canAccess(Player player, Location location, boolean def) {
        // An override of canPlaceAt must not call canAccess on this object, since that would loop
        // back here without end.
        return canPlaceAt(player, location, def);
    }

    public boolean canPlace(Player player, Location location) {
        return true;
    }

    public abstract boolean isEnabled();

    @Override
    public boolean isActive() {
        return isEnabled();
    }

    public abstract boolean hasRegion(Location location);

    @Override
    public boolean hasClaim(Location location) {
        return hasRegion(location);
    }

    /** Fills the hook's view of the worlds; runs each time the registry re-registers the hook. */
    public void loadWorlds() {
        super.reregister();
    }

    @Override
    public void reregister() {
        // An override of loadWorlds must not call reregister on this object, or the two would call
        // each other without end.
        loadWorlds();
    }

    public void setFlag(Object flag) {
    }

    @Override
    public @NotNull ProtectionType getType2() {
        return ProtectionType.SERVER;
    }

    public void handleEvent(Object event) {
    }
}
