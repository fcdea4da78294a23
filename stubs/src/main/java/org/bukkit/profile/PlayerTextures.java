// Stand-in for the Minecraft server API (no registry serves a server): the skin of a profile.
package org.bukkit.profile;

import java.net.URL;

public interface PlayerTextures {
    URL getSkin();
    void setSkin(URL skin);
}
