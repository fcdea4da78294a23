package me.selsarel.chestprotect.claim;

import java.util.Objects;
import java.util.UUID;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.hook.ChestProtectPlugin;
import me.selsarel.chestprotect.core.hook.HookType;
import me.selsarel.chestprotect.api.framework.blockutil.impl.BlockPosition;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for each claim plugin hook. Equality and hashing use the Bukkit plugin resolved by
 * name, so two hooks for the same plugin count as one.
 */
public abstract class ProtectionHook2 {
    protected final String pluginName;
    protected final Plugin plugin;
    protected final boolean worldAware;

    public boolean isClaimed(Location location) {
        return hasClaim(location);
    }

    public ProtectionHook2(String pluginName, boolean worldAware) {
        this.pluginName = pluginName;
        this.worldAware = worldAware;
        // This gives null when the named plugin is not loaded, and equals would then throw on such
        // a hook.
        this.plugin = Bukkit.getPluginManager().getPlugin(pluginName);
    }

    public abstract boolean canBreak(Player player, Block block);

    public abstract boolean canPlace(Player player, Block block);

    /**
     * The default never blocks a range. Hooks with region data override it.
     */
    public boolean canAccessRange(@Nullable Player player, BlockPosition min, BlockPosition max) {
        return true;
    }

    /**
     * Only the two corner positions are checked, so a claim lying strictly between them goes
     * unnoticed.
     */
    public boolean isClaimedInRange(BlockPosition min, BlockPosition max) {
        return hasClaim(min.toLocation()) || hasClaim(max.toLocation());
    }

    public abstract boolean canInteract(Player player, Block block);

    public boolean canAccess(Player player, Location location, boolean def) {
        return hasAccess(player, location, def);
    }

    public abstract boolean canUseMaterial(Player player, Location location, Material material);

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProtectionHook2)) {
            return false;
        }

        return ((ProtectionHook2) o).plugin.equals(this.plugin);
    }

    @Nullable
    public abstract RegionAccess getRegion(Location location);

    public String getPluginName() {
        return pluginName;
    }

    public Plugin getPlugin2() {
        return plugin;
    }

    public @NotNull
    abstract HookType getType2();

    public boolean isWorldEnabled(World world) {
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(plugin);
    }

    public boolean isGlobal() {
        return false;
    }

    public abstract boolean isOwner(UUID uuid, Location location);

    public abstract boolean isActive();

    public abstract boolean hasClaim(Location location);

    public boolean requiresLoadedChunk() {
        return false;
    }

    public abstract boolean canPickup(@NotNull Player player, @NotNull Location location);

    public abstract boolean hasAccess(Player player, Location location, boolean def);

    public abstract boolean hasAccess(UUID uuid, Location location, boolean def);

    /**
     * Unregisters every handler of this listener before registering it again, so handlers are
     * never registered twice. Hooks that are not listeners are skipped.
     */
    public void reregister() {
        if (this instanceof Listener) {
            Listener l = (Listener) this;
            HandlerList.unregisterAll(l);
            Bukkit.getPluginManager().registerEvents(l, ChestProtect2.getInstance().getPlugin());
        }
    }

    public void onLoad() {
    }

    public boolean isTrustedAt(UUID uuid, Location location) {
        return true;
    }

    public abstract void checkLocation(Location location);

    /**
     * Subclasses call this as the last step of their constructor, so the hook is fully built when
     * it is registered.
     */
    protected void register() {
        ChestProtectPlugin.getInstance().registerHook(this);
    }
}
