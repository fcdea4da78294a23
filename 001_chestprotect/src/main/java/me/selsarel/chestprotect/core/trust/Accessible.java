package me.selsarel.chestprotect.core.trust;

import me.selsarel.chestprotect.core.api.flag.type.Flag;
import me.selsarel.chestprotect.core.api.flag.type.Protection;

/**
 * Exposes the protection types and flags that an object grants access to.
 */
public interface Accessible {
    Protection[] getRoles();

    Flag[] getFlags();
}
