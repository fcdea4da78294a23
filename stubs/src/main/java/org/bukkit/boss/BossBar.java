// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.boss;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.entity.Player;

public interface BossBar {
    public void addPlayer(Player a0);
    public List<Player> getPlayers();
    public void removeAll();
    public void removePlayer(Player a0);
    public void setColor(BarColor a0);
    public void setProgress(double a0);
    public void setTitle(String a0);
    public void setVisible(boolean a0);
}
