/*
 * Base for the version-specific formatters: plain & colour translation, a check for blocks that
 * hurt to stand on, and a log line when the start-up report fails.
 */
package me.selsarel.chestprotect.core.util.version;

import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.ChatColor;
import org.bukkit.Material;

/**
 * Version dependent helpers: colour translation and blocks that are not safe to stand on.
 */
public abstract class VersionInfo implements VersionHandler {
    protected final ServerVersion version;

    protected VersionInfo(ServerVersion version) {
        this.version = version;
    }

    public String translate(String text) {
        // "&a" becomes the section-sign code for green; text without & codes is returned as it
        // was.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public boolean isAllowed(Material material) {
        // Matching the name suffix covers every material ending in CAMPFIRE, such as
        // SOUL_CAMPFIRE, as well as CAMPFIRE itself.
        return material != Material.CACTUS && material != Material.MAGMA_BLOCK && !material.name().endsWith("CAMPFIRE");
    }

    @Override
    public void handleFailure() {
        PluginCore.logInfo("Start-up report could not be created.");
    }
}
