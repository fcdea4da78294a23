// Stand-in for HolographicDisplays 2 (no registry serves it): only the members the plug-in calls.
package com.gmail.filoghost.holographicdisplays.api.handler;

import org.bukkit.entity.Player;

public interface TouchHandler {
    void onTouch(Player player);
}
