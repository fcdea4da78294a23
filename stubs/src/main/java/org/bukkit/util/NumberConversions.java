// Stand-in for the Minecraft server API (no registry serves a server): number helpers.
package org.bukkit.util;

public final class NumberConversions {
    private NumberConversions() { }

    public static int square(int num) { return num * num; }
    public static double square(double num) { return num * num; }
    public static int floor(double num) { return (int) Math.floor(num); }
}
