// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.inventory.meta;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public interface SkullMeta extends org.bukkit.inventory.meta.ItemMeta {
    public org.bukkit.profile.PlayerProfile getOwnerProfile();
    public void setOwnerProfile(org.bukkit.profile.PlayerProfile a0);
    public com.destroystokyo.paper.profile.PlayerProfile getPlayerProfile();
    public void setPlayerProfile(com.destroystokyo.paper.profile.PlayerProfile a0);
}
