/*
 * Contract for objects that expose a UUID as their identity.
 */
package me.selsarel.chestprotect.core.api.identity;

import java.util.UUID;

public interface UniqueObject {

    UUID getUniqueId();
}
