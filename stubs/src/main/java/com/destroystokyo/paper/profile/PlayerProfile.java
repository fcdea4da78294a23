// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package com.destroystokyo.paper.profile;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public interface PlayerProfile extends org.bukkit.profile.PlayerProfile {

}
