package me.selsarel.chestprotect.api.protection.enums;

/**
 * Outcome of removing a player from a protection's trust list.
 */
public enum UntrustResponse {
    SUCCESS,
    FAILURE_UNTRUSTED,
    /**
     * The player is trusted through the group only, not directly.
     */
    FAILURE_TRUSTED_VIA_GROUP,
    FAILURE_PERMISSION
}
