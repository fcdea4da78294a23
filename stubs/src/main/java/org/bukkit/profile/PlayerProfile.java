// Stand-in for the Minecraft server API (no registry serves a server): a player's profile (id, name, skin).
package org.bukkit.profile;

import java.util.UUID;

public interface PlayerProfile {
    UUID getUniqueId();
    String getName();
    PlayerTextures getTextures();
    void setTextures(PlayerTextures textures);
}
