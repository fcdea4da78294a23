// Stand-in for the Minecraft server API (no registry serves a server): world effects (1.20.4 names, a subset).
package org.bukkit;

public enum Effect {
    MOBSPAWNER_FLAMES, SMOKE, STEP_SOUND, EXTINGUISH
}
