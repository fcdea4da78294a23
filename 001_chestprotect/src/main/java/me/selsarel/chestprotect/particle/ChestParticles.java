/*
 * Shows a player the protected blocks near them as coloured dust: lime for protections they own,
 * yellow where they are a member and red for all others. updateChunks collects the corner
 * positions of every protection in the 3x3 chunks around the player from the world cache. It
 * refills the three lists only after the player changes chunk, and spawnParticles draws those
 * lists. The object registers itself as the viewer's selection when constructed and clears that
 * selection once more than 30 ticks have been counted.
 */
package me.selsarel.chestprotect.particle;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.protection.BlockProtectionImpl;
import me.selsarel.chestprotect.cache.CachedChunk;
import me.selsarel.chestprotect.cache.WorldCache;
import me.selsarel.chestprotect.player.data.PlayerData;
import me.selsarel.chestprotect.core.trust.role.Role;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class ChestParticles {
    private static final Particle.DustOptions limeDust = new Particle.DustOptions(Color.LIME, 2);
    private static final Particle.DustOptions yellowDust = new Particle.DustOptions(Color.YELLOW, 2);
    private static final Particle.DustOptions redDust = new Particle.DustOptions(Color.RED, 2);
    private final PlayerData viewer;
    /**
     * Each of the three lists holds int[3] arrays of x, y and z block coordinates. The lists are
     * raw collections, so spawnParticles casts every element back.
     */
    private final Collection ownerBlocks = new ArrayList<>();
    private final Collection memberBlocks = new ArrayList<>();
    private final Collection otherBlocks = new ArrayList<>();
    private int lastChunkX;
    private int lastChunkZ;
    /**
     * Stays false until the first call that finds a world cache, so that call always collects
     * positions even if lastChunkX and lastChunkZ happen to match.
     */
    private boolean initialized = false;
    private int elapsedTicks = 0;

    public ChestParticles(PlayerData viewer) {
        this.viewer = viewer;
        viewer.setSelection(this);
    }

    public void updateChunks() {
        final Player player = this.viewer.getPlayer();
        final Location location = player.getLocation();
        final WorldCache worldCache = ChestProtect.getPlugin().getDatabase().getWorldCache(location.getWorld());

        if (worldCache != null) {

            // Shifting right by four floors the block coordinate to its chunk: block 33 gives
            // chunk 2 and block -1 gives chunk -1.
            final int chunkX = location.getBlockX() >> 4;
            final int chunkZ = location.getBlockZ() >> 4;

            if (initialized) {
                // positions only need to be collected again once the player enters another chunk
                if (lastChunkX == chunkX && chunkZ == lastChunkZ) {
                    return;
                } else {
                    ownerBlocks.clear();
                    memberBlocks.clear();
                    otherBlocks.clear();
                }
            } else {
                initialized = true;
            }

            // the player's chunk and the eight chunks around it
            for (int x = chunkX - 1; x <= chunkX + 1; x++) {
                for (int z = chunkZ - 1; z <= chunkZ + 1; z++) {
                    final CachedChunk cachedChunk = worldCache.getChunkAt(x, z);

                    if (cachedChunk != null) {

                        cachedChunk.getProtections().forEach((protection) -> {
                            Role role = protection.getRole(player.getUniqueId());

                            switch (role) {
                                case OWNER:
                                    addPositions(ownerBlocks, protection);
                                    break;
                                case MEMBER:
                                    addPositions(memberBlocks, protection);
                                    break;
                                // Any role other than owner or member lands here and is drawn red.
                                default:
                                    addPositions(otherBlocks, protection);
                                    break;
                            }
                        });
                    }
                }
            }

            lastChunkX = chunkX;
            lastChunkZ = chunkZ;
        }
    }

    public void addPositions(Collection collection, BlockProtectionImpl protection) {
        final Location location = protection.getLocation();

        // A door gets four points, at its base and two blocks up on both sides of its z edge: a
        // door at 10, 64, -5 gives (10,64,-5), (10,66,-5), (10,64,-4) and (10,66,-4). Any other
        // block gets the eight corners of its one-block cube, spanning x 10 to 11, y 64 to 65 and
        // z -5 to -4.
        if (protection.getType().toString().endsWith("DOOR")) {
            collection.add(new int[]{location.getBlockX(), location.getBlockY(), location.getBlockZ()});
            collection.add(new int[]{location.getBlockX(), location.getBlockY() + 2, location.getBlockZ()});
            collection.add(new int[]{location.getBlockX(), location.getBlockY(), location.getBlockZ() + 1});
            collection.add(new int[]{location.getBlockX(), location.getBlockY() + 2, location.getBlockZ() + 1});
        } else {
            for (int y = location.getBlockY(); y <= location.getBlockY() + 1; y++) {
                collection.add(new int[]{location.getBlockX(), y, location.getBlockZ()});
                collection.add(new int[]{location.getBlockX() + 1, y, location.getBlockZ()});
                collection.add(new int[]{location.getBlockX(), y, location.getBlockZ() + 1});
                collection.add(new int[]{location.getBlockX() + 1, y, location.getBlockZ() + 1});
            }
        }
    }

    public void spawnParticles(int ticks) {
        final Player player = this.viewer.getPlayer();

        this.ownerBlocks.forEach((pos) -> {
            player.spawnParticle(Particle.REDSTONE, ((int[]) pos)[0], ((int[]) pos)[1], ((int[]) pos)[2], 0, limeDust);
        });

        this.memberBlocks.forEach((pos) -> {
            player.spawnParticle(Particle.REDSTONE, ((int[]) pos)[0], ((int[]) pos)[1], ((int[]) pos)[2], 0, yellowDust);
        });

        this.otherBlocks.forEach((pos) -> {
            player.spawnParticle(Particle.REDSTONE, ((int[]) pos)[0], ((int[]) pos)[1], ((int[]) pos)[2], 0, redDust);
        });

        // stop showing the particles once enough ticks have passed
        this.elapsedTicks += ticks;
        // Ticks accumulate across calls: called with 10 each time, the total reaches 40 on the
        // fourth call, which still draws before the selection is cleared.
        if (this.elapsedTicks > 30) {
            // The cast gives null the ChestParticles type, so that form of setSelection is chosen.
            this.viewer.setSelection((ChestParticles) null);
        }
    }
}
