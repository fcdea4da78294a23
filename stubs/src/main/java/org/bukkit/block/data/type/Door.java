// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.block.data.type;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;

public interface Door extends org.bukkit.block.data.Directional, org.bukkit.block.data.Openable {
    public org.bukkit.block.data.type.Door.Hinge getHinge();
    public enum Hinge {
        LEFT, RIGHT;
    }
}
