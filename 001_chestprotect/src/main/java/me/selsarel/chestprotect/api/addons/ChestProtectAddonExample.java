package me.selsarel.chestprotect.api.addons;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Example for a working ChestProtectAddon.
 */
@Deprecated
public class ChestProtectAddonExample {

    /**
     * Kept after initialize() so that disable can be called later.
     */
    private final ChestProtectAddon chestProtectAddon;
    /**
     * Only the key returned by initialize() can disable the addon.
     */
    private final String key;

    /**
     * Private, so other classes cannot create this class; it only shows the calls in order.
     */
    private ChestProtectAddonExample(Plugin plugin) {
        /* Initialize the addon. */
        chestProtectAddon = new ChestProtectAddon(plugin, false);

        /* Enable the addon and keep the key needed to disable it again. */
        key = chestProtectAddon.initialize();
    }

    /**
     * Treats any protection at the location as protected, whatever the viewer's access.
     */
    public boolean isProtected(Location location) {
        /*
            This checks if the location is protected.
            If there is a protection, the location is protected.
        */
        return this.chestProtectAddon.getProtection(location) != null;
    }

    public void disableChestProtectAddon() {
        this.chestProtectAddon.disable(this.key);
    }
}
