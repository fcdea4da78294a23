// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.profile;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public interface PlayerProfile {
    public org.bukkit.profile.PlayerTextures getTextures();
    public void setTextures(org.bukkit.profile.PlayerTextures a0);
}
