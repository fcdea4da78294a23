// Stand-in for the ProtectionStones plug-in (no registry serves it): its regions are the WorldGuard stand-in's
// (set them with the WorldGuard lines).
package dev.espi.protectionstones;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtectionStones extends JavaPlugin {
}
