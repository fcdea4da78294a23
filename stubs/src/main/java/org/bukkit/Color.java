// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public final class Color {
    public static final Color LIME = null;
    public static final Color RED = null;
    public static final Color WHITE = null;
    public static final Color YELLOW = null;
    static public Color fromRGB(int a0, int a1, int a2) { return null; }
}
