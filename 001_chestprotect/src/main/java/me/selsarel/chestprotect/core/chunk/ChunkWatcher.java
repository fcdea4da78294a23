/*
 * Follows a session player's chunk position and rescans the square of chunks around them. A rescan
 * happens when the player moves to another chunk, changes height or changes world. Subclasses
 * supply the work per chunk, the cleanup and the reaction to a move. A counter bounded by
 * getMaxCount removes the watcher from its session once exceeded. update does the tracking on each
 * call, and register hands it to the plugin's task manager.
 */
package me.selsarel.chestprotect.core.chunk;

import java.util.Collection;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.player.PlayerSession;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public abstract class ChunkWatcher {

    protected final PlayerSession session;
    protected final Player player;
    /**
     * Half-width of the scanned square in chunks: radius r covers (2r+1)² chunks, e.g. 25 for
     * radius 2.
     */
    protected final int radius;
    /**
     * Position of the last scan; only meaningful once initialized is true.
     */
    protected int lastChunkX;
    protected int lastChunkZ;
    protected int lastY;
    protected boolean initialized = false;
    /**
     * Running total: addCount adds to it, resetCount sets it back to zero.
     */
    protected int count = 0;
    protected World world;

    /**
     * With register true, the watcher adds itself to the session's items while being built. world
     * starts as the player's current world.
     */
    public ChunkWatcher(PlayerSession session, int radius, boolean register) {
        this.session = session;
        this.radius = radius;
        this.player = session.getPlayer();
        this.world = player.getWorld();

        if (register) {
            session.addItem(this, false);
        }
    }

    /**
     * Unless the limit is -1, passing getMaxCount removes the watcher from the session. With the
     * default of 30, count 29 plus 2 gives 31 and triggers removal, while reaching exactly 30 does
     * not.
     */
    public void addCount(int add) {
        count += add;

        if (!isUnlimited() && count > getMaxCount()) {
            session.removeItem(this, true);
        }
    }

    public void update() {
        Location loc = getLocation();
        // block coordinates to chunk coordinates
        int chunkX = loc.getBlockX() >> 4;
        // Y is read from the player even when getLocation is overridden, and a change of Y alone
        // also causes a rescan.
        int y = player.getLocation().getBlockY();
        int chunkZ = loc.getBlockZ() >> 4;

        // The first call only marks the watcher initialized and then scans. Later calls return
        // early unless hasChanged, and they call onChunkChange before rescanning.
        if (initialized) {
            if (!hasChanged(loc.getWorld(), chunkX, y, chunkZ)) {
                return;
            }

            onChunkChange();
        } else {
            this.initialized = true;
        }

        updateArea(chunkX, chunkZ);

        // Saved after the scan, so the next hasChanged compares against the area just handled.
        this.lastChunkX = chunkX;
        this.lastChunkZ = chunkZ;
        this.lastY = y;
        this.world = loc.getWorld();
    }

    protected boolean isInitialized() {
        return initialized;
    }

    /**
     * Subclasses override this to set the limit; returning -1 makes the watcher unlimited.
     */
    public int getMaxCount() {
        return 30;
    }

    public Location getLocation() {
        return player.getLocation();
    }

    public int getOffset() {
        return 0;
    }

    /**
     * Strictly below: at count 30 with the default limit this is false, though addCount only
     * removes the watcher past 30.
     */
    public boolean isBelowLimit() {
        return count < getMaxCount();
    }

    public abstract ChunkInfo createInfo();

    public boolean isUnlimited() {
        return getMaxCount() == -1;
    }

    public void onSetup(boolean successful) {
    }

    public abstract boolean isWorldAllowed(World world);

    protected abstract void onChunkChange();

    /**
     * Visits chunkX-radius to chunkX+radius by chunkZ-radius to chunkZ+radius, with x in the outer
     * loop.
     */
    protected void updateArea(int chunkX, int chunkZ) {
        for (int x = chunkX - radius; x <= chunkX + radius; x++) {
            for (int z = chunkZ - radius; z <= chunkZ + radius; z++) {
                handleChunk(x, z);
            }
        }
    }
    
    public void resetCount() {
        count = 0;
    }

    /**
     * The world field is set in the constructor and saved again after each scan, so a world switch
     * counts as a change only until the next scan.
     */
    public boolean hasChanged(World world, int chunkX, int y, int chunkZ) {
        return lastChunkX != chunkX || chunkZ != lastChunkZ || y != lastY || !world.equals(this.world);
    }

    protected abstract void handleChunk(int chunkX, int chunkZ);

    protected abstract void onClear();

    /**
     * Unloading only runs the subclass cleanup; count and the stored position stay as they are.
     */
    public void onUnload() {
        onClear();
    }

    protected void sendTo(Collection query, Messenger messenger) {
        messenger.send(query);
    }

    /**
     * Tasks are enabled before update is queued on the task manager.
     */
    protected void register() {
        PluginCore.enableTasks();
        PluginCore.getTaskManager().queue(this::update);
    }
}
