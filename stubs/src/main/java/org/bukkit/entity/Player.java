// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.entity;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;

public interface Player extends org.bukkit.entity.HumanEntity, org.bukkit.OfflinePlayer {
    public <T> void spawnParticle(Particle a0, double a1, double a2, double a3, int a4, T a5);
    public String getDisplayName();
    public float getExp();
    public void setExp(float a0);
    public int getLevel();
    public void setLevel(int a0);
    public float getFallDistance();
    public void setFallDistance(float a0);
    public boolean isSneaking();
    public boolean canSee(Player a0);
    public Locale locale();
    public boolean performCommand(String a0);
    public void playSound(Location a0, Sound a1, float a2, float a3);
    public void sendActionBar(net.md_5.bungee.api.chat.BaseComponent... a0);
    public void sendTitle(String a0, String a1, int a2, int a3, int a4);
    public Player.Spigot spigot();
    public void updateInventory();
    public static class Spigot extends org.bukkit.entity.Entity.Spigot {
        public void sendMessage(net.md_5.bungee.api.ChatMessageType a0, net.md_5.bungee.api.chat.BaseComponent... a1) {  }
    }
}
