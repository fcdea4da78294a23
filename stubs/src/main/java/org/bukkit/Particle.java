// Stand-in for the Minecraft server API (no registry serves a server): particle kinds (1.20.4 names).
package org.bukkit;

public enum Particle {
    REDSTONE, FLAME, SMOKE_NORMAL, VILLAGER_HAPPY, VILLAGER_ANGRY, HEART, CLOUD, CRIT, PORTAL, END_ROD, TOTEM, NOTE;

    /** Colour and size of a REDSTONE dust particle. */
    public static class DustOptions {
        private final Color color;
        private final float size;
        public DustOptions(Color color, float size) { this.color = color; this.size = size; }
        public Color getColor() { return color; }
        public float getSize() { return size; }
    }
}
