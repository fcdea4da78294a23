// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package com.destroystokyo.paper.entity.ai;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.entity.Mob;

public interface MobGoals {
    public <T extends Mob> void removeAllGoals(T a0);
}
