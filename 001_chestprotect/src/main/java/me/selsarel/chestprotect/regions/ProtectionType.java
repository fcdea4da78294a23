package me.selsarel.chestprotect.regions;

/**
 * What kind of plugin a region hook wraps: server regions (WorldGuard), player claims or islands.
 */
public enum ProtectionType {
    SERVER,
    CLAIMING,
    SKYBLOCK
}
