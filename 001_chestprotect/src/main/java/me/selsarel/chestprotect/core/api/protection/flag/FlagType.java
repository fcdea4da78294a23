package me.selsarel.chestprotect.core.api.protection.flag;

/**
 * Kind of a role flag: what a role may do, or what it may change.
 */
public enum FlagType {
    /**
     * Flags for what a role's members may do.
     */
    ROLE,
    /**
     * Flags for what a role may change.
     */
    MANAGEMENT
}
