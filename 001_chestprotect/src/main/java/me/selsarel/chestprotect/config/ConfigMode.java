/*
 * The two modes a config can report; BASIC makes YmlConfig write fixed entries.
 */
package me.selsarel.chestprotect.config;

public enum ConfigMode {
    BASIC,
    NORMAL
}
