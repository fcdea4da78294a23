// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

public interface World extends org.bukkit.generator.WorldInfo {
    public Block getBlockAt(int a0, int a1, int a2);
    public Collection<Entity> getNearbyEntities(Location a0, double a1, double a2, double a3);
    public org.bukkit.entity.Item dropItem(Location a0, ItemStack a1);
    public void playEffect(Location a0, Effect a1, int a2);
    public void playSound(Location a0, Sound a1, float a2, float a3);
    public boolean createExplosion(Location a0, float a1);
    public Chunk getChunkAt(int a0, int a1);
    public void getChunkAtAsync(int a0, int a1, boolean a2, Consumer<Chunk> a3);
    public CompletableFuture<Chunk> getChunkAtAsyncUrgently(Location a0, boolean a1);
    public List<Entity> getEntities();
    public Chunk[] getLoadedChunks();
    public int getMaxHeight();
    public int getMinHeight();
    public Location getSpawnLocation();
    public boolean isChunkGenerated(int a0, int a1);
    public boolean isChunkLoaded(int a0, int a1);
    public enum Environment {
        NETHER;
    }
}
