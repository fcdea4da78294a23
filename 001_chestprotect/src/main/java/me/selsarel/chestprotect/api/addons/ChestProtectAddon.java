/*
 * Gives another plugin a handle on this plugin's protection data. initialize makes a random key
 * and registers the addon with IntegrationManager. disable takes the addon out again, but only
 * when the caller shows that same key. The lookup methods read through to the running plugin's
 * database and protectables on every call and cache nothing here.
 */
package me.selsarel.chestprotect.api.addons;

import java.util.UUID;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.world.ProtectionChunk;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;
import me.selsarel.chestprotect.integration.IntegrationManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Deprecated addon API: an addon of another plugin, answered from the plugin's data store.
 */
@Deprecated
public class ChestProtectAddon implements ChestProtectAddons {
    /**
     * The owning plugin; getName reports its name, so the error text in disable names the other
     * plugin.
     */
    private final Plugin plugin;
    private final boolean isPublic;
    /**
     * Null before initialize and after disable; isEnabled and getAccess depend only on this field.
     */
    private String key;

    public ChestProtectAddon(Plugin plugin, boolean isPublic) {
        this.plugin = plugin;
        this.isPublic = isPublic;
    }

    @Override
    public boolean isPublic() {
        return isPublic;
    }

    @Override
    public boolean isEnabled() {
        return key != null;
    }

    @Override
    public boolean getAccess(String access) {
        // When disabled no string matches, not even null, so disable fails until initialize runs
        // again.
        return key != null && key.equals(access);
    }

    @Override
    public String initialize() {
        // Each call makes a fresh key and the old one stops matching, so only the caller holding
        // the latest key can disable the addon.
        key = UUID.randomUUID().toString();
        IntegrationManager.addIntegration(this);
        return key;
    }

    @Override
    public void disable(String access) {
        // The check runs before anything changes, so a wrong key leaves the addon enabled and
        // registered.
        if (!getAccess(access)) {
            throw new IllegalArgumentException("Wrong key to disable the addon " + getName() + ".");
        }

        key = null;
        IntegrationManager.removeIntegration(this);
    }

    @Override
    public ProtectPlayer getProtectPlayer(UUID uuid) {
        return ChestProtect.getPlugin().getDatabase().getPlayerCached(uuid);
    }

    @Override
    public ProtectionWorld getProtectionWorld(@NotNull World world) {
        return ChestProtect.getPlugin().getDatabase().getWorldCache(world);
    }

    @Override
    public ProtectionChunk getProtectionChunk(@NotNull World world, int x, int z) {
        return ChestProtect.getPlugin().getDatabase().getChunk(world, x, z);
    }

    @Override
    public BlockProtection getProtection(Location loc) {
        return ChestProtect.getPlugin().getDatabase().getProtectionAt(loc);
    }

    @Override
    public boolean isProtectable(Block block) {
        return ChestProtect.getPlugin().getProtectables().isProtectable(block.getType());
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public @NotNull String getName() {
        return plugin.getName();
    }
}
