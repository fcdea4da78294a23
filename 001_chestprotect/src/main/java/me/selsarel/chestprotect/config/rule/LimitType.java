package me.selsarel.chestprotect.config.rule;

/**
 * Whether a limit is read as a percentage or as an absolute total.
 */
public enum LimitType {
    PERCENTAGE,
    TOTAL
}
