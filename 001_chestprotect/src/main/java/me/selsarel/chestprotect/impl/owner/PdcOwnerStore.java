/*
 * Stores and reads the owner of hoppers and entities as a UUID string in their persistent data
 * container under the plugin's "o" key. Reads never throw on bad data. A block whose state is not
 * a hopper, a missing value or a string that does not parse as a UUID all give the default UUID.
 * The key is looked up from the config on each call.
 */
package me.selsarel.chestprotect.impl.owner;

import java.util.UUID;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.core.util.version.HexColorFormatter;
import me.selsarel.chestprotect.core.util.version.ServerVersion;

import org.bukkit.block.Block;
import org.bukkit.block.Hopper;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataType;

public class PdcOwnerStore extends HexColorFormatter implements OwnerStore {

    public PdcOwnerStore(ServerVersion version) {
        super(version);
    }

    @Override
    public UUID getOwner(Block block) {
        Hopper state;
        try {
            state = (Hopper) block.getState();
        } catch (ClassCastException ex) {
            // Any non-hopper block, such as a chest, is treated as having no owner rather than
            // raising an error.
            return ChestProtect.Defaults.DEFAULT_UUID;
        }

        String uuid = state.getPersistentDataContainer().get(PluginConfig.getInstance().getNamespacedKey("o"), PersistentDataType.STRING);
        if (uuid == null) return ChestProtect.Defaults.DEFAULT_UUID;
        try {
            return UUID.fromString(uuid);
        } catch (Exception e) {
            // A malformed stored string, for example one that is not a valid UUID, falls back to
            // the default UUID.
            return ChestProtect.Defaults.DEFAULT_UUID;
        }
    }

    @Override
    public boolean hasOwner(Hopper hopper) {
        // Only the presence of a string is checked, so a malformed value still counts as owned
        // here while getOwner returns the default UUID for it.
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
        // Entities are written directly, with no update call, unlike hoppers below.
        entity.getPersistentDataContainer().set(PluginConfig.getInstance().getNamespacedKey("o"), PersistentDataType.STRING, uuid.toString());
    }

    @Override
    public void setOwner(Hopper hopper, UUID uuid) {
        hopper.getPersistentDataContainer().set(PluginConfig.getInstance().getNamespacedKey("o"), PersistentDataType.STRING, uuid.toString());
        // A hopper is a block state, so update() is needed to write the changed data back to the
        // block in the world.
        hopper.update();
    }
}
