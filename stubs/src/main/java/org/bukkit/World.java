// Stand-in for the Minecraft server API (no registry serves a server): a world of blocks, chunks and entities.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World extends org.bukkit.generator.WorldInfo {
    Block getBlockAt(int x, int y, int z);
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    Item dropItem(Location location, ItemStack item);
    void playEffect(Location location, Effect effect, int data);
    void playSound(Location location, Sound sound, float volume, float pitch);
    boolean createExplosion(Location location, float power);
    Chunk getChunkAt(int x, int z);
    void getChunkAtAsync(int x, int z, boolean generate, Consumer<Chunk> callback);
    CompletableFuture<Chunk> getChunkAtAsyncUrgently(Location location, boolean generate);
    List<Entity> getEntities();
    Chunk[] getLoadedChunks();
    int getMaxHeight();
    int getHighestBlockYAt(Location location);
    int getMinHeight();
    Location getSpawnLocation();
    boolean isChunkGenerated(int x, int z);
    boolean isChunkLoaded(int x, int z);

    enum Environment { NORMAL, NETHER, THE_END, CUSTOM }
}
