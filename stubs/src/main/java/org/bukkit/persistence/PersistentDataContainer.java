// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.persistence;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    public <T, Z> Z get(NamespacedKey a0, PersistentDataType<T, Z> a1);
    public <T, Z> boolean has(NamespacedKey a0, PersistentDataType<T, Z> a1);
    public <T, Z> void set(NamespacedKey a0, PersistentDataType<T, Z> a1, Z a2);
    public void remove(NamespacedKey a0);
    public boolean has(NamespacedKey a0);
}
