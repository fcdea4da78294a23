package me.selsarel.chestprotect.api.addons;

import java.util.UUID;

import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.api.protection.block.BlockProtection;
import me.selsarel.chestprotect.api.protection.world.ProtectionChunk;
import me.selsarel.chestprotect.api.protection.world.ProtectionWorld;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Deprecated addon API. Initialize first to get a key, then pass that key to disable.
 */
@Deprecated
public interface ChestProtectAddons {

    /**
     * Check if this ProtectAddon is public.
     *
     * @return true if it is public, false if private.
     */
    @Deprecated
    boolean isPublic();

    /**
     * Checks if is enabled or not.
     *
     * @return if is enabled
     */
    @Deprecated
    boolean isEnabled();

    /**
     * Checks the given access.
     *
     * @param access the access to check.
     */
    @Deprecated
    boolean getAccess(String access);

    /**
     * Initialize the addon.
     *
     * @return the key that is needed to disable the addon.
     */
    @Deprecated
    String initialize();

    /**
     * Disables this ChestProtectAddon.
     *
     * @param access the key returned by {@link #initialize()}.
     */
    @Deprecated
    void disable(String access);

    /**
     * Get a ProtectPlayer instance for an uuid.
     *
     * @param uuid The uuid of the player
     */
    ProtectPlayer getProtectPlayer(UUID uuid);

    /**
     * Gets the ProtectionWorld for a specific world.
     *
     * @param world The world
     */
    ProtectionWorld getProtectionWorld(@NotNull World world);

    /**
     * Gets the ProtectionChunk for a ProtectionWorld by its chunk x and z.
     *
     * @param world The world
     * @param x     The chunk x
     * @param z     The chunk z
     */
    ProtectionChunk getProtectionChunk(@NotNull World world, int x, int z);

    /**
     * Returns a BlockProtection for a given Location, can be null.
     *
     * @param loc The Location, this is checked.
     * @return A Protection for this location.
     */
    BlockProtection getProtection(Location loc);

    /**
     * Checks if a Block is protectable.
     *
     * @param block The Block to check.
     * @return True if it is protectable, otherwise false.
     */
    boolean isProtectable(Block block);

    /**
     * The plugin the addon was created for.
     */
    Plugin getPlugin();

    /**
     * Gets the name of the {@link ChestProtectAddon}.
     */
    @NotNull
    public String getName();
}
