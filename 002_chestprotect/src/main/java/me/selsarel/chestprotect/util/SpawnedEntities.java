/*
 * Marks player-spawned entities with a byte flag stored under the spawned_by key in each entity's
 * persistent data, and later turns off AI for flagged living entities in one chunk.
 * disableSpawnedInChunk takes the world's entity list on the calling thread and filters it in an
 * async task. After a five-second delay it tests each match against the caller's condition and
 * schedules the AI change through runTaskAtEntity.
 */
package me.selsarel.chestprotect.util;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import me.selsarel.chestprotect.framework.ChestProtect2;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class SpawnedEntities {

    /**
     * The chunk scan checks only that the key is present, and never reads the stored value 1.
     */
    public static void markAsPlayerSpawned(Entity entity) {
        entity.getPersistentDataContainer().set(ChestProtect2.getInstance().getConfig().getKey("spawned_by"), PersistentDataType.BYTE, (byte) 1);
    }

    /**
     * With onlyForEntityAI true, a Mob only loses awareness through setAware(false), which stops
     * its targeting and pathfinding. Any other LivingEntity, and any entity when the flag is
     * false, gets setAI(false).
     */
    public static void disableAi(LivingEntity entity, boolean onlyForEntityAI) {
        if (onlyForEntityAI && entity instanceof Mob) {
            ((Mob) entity).setAware(false);
        } else {
            entity.setAI(false);
        }
    }

    @SuppressWarnings("unchecked")
    public static void disableSpawnedInChunk(World world, int chunkX, int chunkZ, Predicate condition) {
        // Read on the calling thread, and the async filter below works on this list.
        List<Entity> entities = world.getEntities();

        ChestProtect2.getScheduler().runTaskAsynchronously(() -> {
            NamespacedKey byPlayer = ChestProtect2.getInstance().getConfig().getKey("spawned_by");

            List<LivingEntity> spawned = entities.stream().filter(entity -> {
                if (!(entity instanceof LivingEntity)) {
                    return false;
                }

                // block coordinates shifted by 4 are chunk coordinates
                Location location = entity.getLocation();
                // Example: block x 37 shifts to chunk 2 and block x -1 to chunk -1, because the
                // arithmetic shift rounds negatives down.
                if (location.getBlockX() >> 4 == chunkX && location.getBlockZ() >> 4 == chunkZ) {
                    PersistentDataContainer container = entity.getPersistentDataContainer();
                    return container.has(byPlayer);
                } else {
                    return false;
                }
            }).map(entity -> ((LivingEntity) entity)).toList();

            // Nothing is scheduled when no flagged entity is in the chunk. Otherwise the condition
            // is tested five seconds later, still off the main thread, and only the AI change goes
            // through runTaskAtEntity.
            if (!spawned.isEmpty()) {
                //make sure task runs for entity.
                ChestProtect2.getScheduler().runTaskLaterAsynchronously(() -> {
                    spawned.forEach(entity -> {
                        if (condition.test(entity)) {
                            ChestProtect2.getScheduler().runTaskAtEntity(entity, () -> {
                                disableAi(entity, true);
                            }, null);
                        }
                    });
                }, 5L, TimeUnit.SECONDS);
            }
        });
    }
}
