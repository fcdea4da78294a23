// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.plugin;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public interface ServicesManager {
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> a0);
}
