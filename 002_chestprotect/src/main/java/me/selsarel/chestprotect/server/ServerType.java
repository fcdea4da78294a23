/*
 * Identifies the server software at runtime by probing for a class or method that the matching
 * implementation provides. Each constant holds its own probe, and detect tries them in order.
 */
package me.selsarel.chestprotect.server;

import java.util.concurrent.Callable;

import org.bukkit.entity.Player;

public enum ServerType {

    MULTIPAPER(() -> {
        try {
            // MultiPaper is recognised by an extra method on Player rather than by a class name.
            Player.class.getMethod("isExternalPlayer");
            return true;
        } catch (NoSuchMethodException ignored) {
            return false;
        }
    }),

    SHREDDEDPAPER(() -> isClassPresent("io.multipaper.shreddedpaper.ShreddedPaper")),

    FOLIA(() -> isClassPresent("io.papermc.paper.threadedregions.RegionizedServer")),

    PAPER(() -> isClassPresent("com.destroystokyo.paper.VersionHistoryManager$VersionData")),

    SPIGOT(() -> isClassPresent("org.spigotmc.SpigotConfig")),

    /**
     * Its probe never matches, so this constant is only the fallback.
     */
    UNKNOWN(() -> false);

    private static boolean isClassPresent(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    private final Callable detector;

    ServerType(Callable detector) {
        this.detector = detector;
    }

    // checks the types in declaration order, so more specific forks come first
    public static ServerType detect() {
        for (ServerType type : values()) {
            try {
                // A probe that throws counts as a miss and the loop moves on; if nothing matches,
                // UNKNOWN is returned.
                if ((boolean) type.detector.call()) {
                    return type;
                }
            } catch (Throwable ignored) {
            }
        }

        return UNKNOWN;
    }
}
