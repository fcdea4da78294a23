/*
 * Visits grid cells in square rings of growing radius around a center. It calls the function with
 * {x, z, radius} for each cell and returns the first non-null result, or null when none is found.
 */
package me.selsarel.chestprotect.util;

import java.util.function.Function;

public class SpiralSearch {

    public static Object search(int radius_start, int radius_end, int center_x, int center_y, Function function) {
        if (radius_start > radius_end) {
            throw new IllegalArgumentException("radiusStart > radiusEnd");
        }

        if (radius_start < 0) {
            throw new IllegalArgumentException("radiusStart < 0");
        }

        int x;
        int z;

        // Radius 0
        if (radius_start == 0) {
            // The center is handled alone because the ring loop at radius 0 would visit it twice.
            // The parameter is then raised so the rings start at 1.
            x = center_x;
            z = center_y;
            Object result = function.apply(new int[]{x, z, 0});
            if (result != null) return result;
            radius_start++;
        }

        // Each ring covers 8 × radius cells: the full top and bottom rows, then the left and right
        // columns without their corners. For radius 1 around (0,0) the order is (-1,1), (0,1),
        // (1,1), (-1,-1), (0,-1), (1,-1), (-1,0), (1,0).
        for (int radius = radius_start; radius <= radius_end; radius++) {
            for (int zOffset : new int[]{center_y + radius, center_y - radius}) {
                for (int xOffset = center_x - radius; xOffset <= center_x + radius; xOffset++) {
                    x = xOffset;
                    z = zOffset;
                    Object result = function.apply(new int[]{x, z, radius});
                    if (result != null) return result;
                }
            }

            int minus = radius - 1;

            for (int xOffset : new int[]{center_x - radius, center_x + radius}) {
                for (int zOffset = center_y - minus; zOffset <= center_y + minus; zOffset++) {
                    x = xOffset;
                    z = zOffset;
                    Object result = function.apply(new int[]{x, z, radius});
                    if (result != null) return result;
                }
            }
        }

        return null;
    }
}
