package me.selsarel.chestprotect.core.hooks;

import me.selsarel.chestprotect.core.api.protection.flag.Flag2;
import me.selsarel.chestprotect.core.api.protection.flag.Protection2;

/**
 * Supplies the plug-in's flag sets to the core (roles config).
 */
public interface FlagSupplier {

    /**
     * The role flag sets the core reads for the roles config.
     */
    Protection2[] getRoles();

    Flag2[] getFlags();
}
