package me.selsarel.chestprotect.api.protection.enums;

/**
 * What a protection is bound to.
 */
public enum Type {
    /**
     * Returned by Protection.type() to tell block protections from entity protections.
     */
    BLOCK,
    ENTITY
}
