/*
 * Base type for a per-location answer to whether a UUID is a member.
 */
package me.selsarel.chestprotect.claim;

import java.util.UUID;

public abstract class Membership {
    public abstract boolean isMember(UUID uuid);
}
