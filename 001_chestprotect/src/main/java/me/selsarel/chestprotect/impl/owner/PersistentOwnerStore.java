/*
 * Keeps the owner UUID of hoppers and entities in their persistent data container as a string
 * under the plugin's "o" namespaced key. Its logic matches the store built on the hex color
 * formatter, but it extends the versioned message base. Reads return the default UUID for
 * non-hopper blocks, missing values and unparseable strings. Writes to hoppers are followed by
 * update().
 */
package me.selsarel.chestprotect.impl.owner;

import java.util.UUID;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.util.version.ServerVersion;
import me.selsarel.chestprotect.core.util.version.VersionedMessage;

import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataType;

public class PersistentOwnerStore extends VersionedMessage implements OwnerStore {

    public PersistentOwnerStore(ServerVersion version) {
        super(version);
    }

    @Override
    public UUID getOwner(Block block) {
        Hopper state;
        try {
            state = (Hopper) block.getState();
        } catch (ClassCastException ex) {
            // Blocks whose state is not a Hopper fail the cast and are reported as unowned.
            return ChestProtect.Defaults.DEFAULT_UUID;
        }

        String uuid = state.getPersistentDataContainer().get(PluginConfig.getInstance().getNamespacedKey("o"), PersistentDataType.STRING);
        if (uuid == null) return ChestProtect.Defaults.DEFAULT_UUID;
        try {
            return UUID.fromString(uuid);
        } catch (Exception e) {
            // Parsing errors are absorbed, so callers always receive a UUID and never an
            // exception.
            return ChestProtect.Defaults.DEFAULT_UUID;
        }
    }

    @Override
    public boolean hasOwner(Hopper hopper) {
        // Only checks that a string exists under the key; whether it parses is left to the reading
        // methods.
        return hopper.getPersistentDataContainer().has(PluginConfig.getInstance().getNamespacedKey("o"), PersistentDataType.STRING);
    }

    @Override
    public UUID getEntityOwner(Entity entity) {
        String uuid = entity.getPersistentDataContainer().get(PluginConfig.getInstance().getNamespacedKey("o"), PersistentDataType.STRING);
        if (uuid == null) return ChestProtect.Defaults.DEFAULT_UUID;
        try {
            return UUID.fromString(uuid);
        } catch (Exception e) {
            return ChestProtect.Defaults.DEFAULT_UUID;
        }
    }

    @Override
    public void setOwner(Entity entity, UUID uuid) {
        // Entity data is written without an update step.
        entity.getPersistentDataContainer().set(PluginConfig.getInstance().getNamespacedKey("o"), PersistentDataType.STRING, uuid.toString());
    }

    @Override
    public void setOwner(Hopper hopper, UUID uuid) {
        hopper.getPersistentDataContainer().set(PluginConfig.getInstance().getNamespacedKey("o"), PersistentDataType.STRING, uuid.toString());
        // Without update() the value set on the hopper state would not reach the block in the
        // world.
        hopper.update();
    }
}
