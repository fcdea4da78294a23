/*
 * Formats limits for display; any value over 10000 shows as the GUI's "value.unlimited" message
 * instead, e.g. 10001.
 */
package me.selsarel.chestprotect.util;

import me.selsarel.chestprotect.core.PluginCore;

public class LimitFormatter {

    public static String formatLimit(int limit) {
        return limit <= 10000 ? String.valueOf(limit)
            : PluginCore.getInstance().getGuiManager().getMessage("value.unlimited");
    }
}
