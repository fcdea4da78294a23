// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.plugin.messaging;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.entity.Player;

public interface PluginMessageListener {
    public void onPluginMessageReceived(String a0, Player a1, byte[] a2);
}
