/*
 * Exposes the Protection2 roles and Flag2 flags an object grants, as arrays.
 */
package me.selsarel.chestprotect.core.trust;

import me.selsarel.chestprotect.core.api.protection.flag.Flag2;
import me.selsarel.chestprotect.core.api.protection.flag.Protection2;

public interface Accessible {
    Protection2[] getRoles();

    Flag2[] getFlags();
}
