package me.selsarel.chestprotect.util;

import org.bukkit.Color;

public class ColorUtils {

    /**
     * Expects six hex digits, with an optional '#' that is removed. A shorter string throws
     * StringIndexOutOfBoundsException and non-hex digits throw NumberFormatException.
     */
    public static Color hexToColor(String hex) {
        // Remove the '#' character if present
        hex = hex.replace("#", "");

        // Parse the hex string into RGB components
        int red = Integer.valueOf(hex.substring(0, 2), 16);
        int green = Integer.valueOf(hex.substring(2, 4), 16);
        int blue = Integer.valueOf(hex.substring(4, 6), 16);

        // Create and return the Color object
        return Color.fromRGB(red, green, blue);
    }

    public static String colorToHex(java.awt.Color color) {
        // getRGB includes the alpha byte. For an opaque color it returns 8 hex digits, and
        // dropping the first 2 leaves RRGGBB. A color with alpha below 0x10 gives fewer digits, so
        // the result comes out wrong.
        return "#" + Integer.toHexString(color.getRGB()).substring(2);
    }

}
