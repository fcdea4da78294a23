/*
 * Declares what the plugin needs from the running server, so the Paper, ShreddedPaper and Spigot
 * implementations each supply their own way to teleport, load chunks, read and write skull skins
 * and disable mob AI. Two static helpers decide the database role from the detected server type
 * and the plugin config.
 */
package me.selsarel.chestprotect.server;

import java.net.URL;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.PluginCore;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ServerPlatform {

    CompletableFuture teleportEntity(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause);

    String getMinecraftVersion();

    void unregisterCommand(@NotNull String name);

    boolean isPlayerSupported(Player player);

    Collection getOnlinePlayers();

    static boolean isDatabaseMaster(@Nullable String name) {
        // On MultiPaper the config flag decides regardless of the name passed. Elsewhere, a null
        // name falls back to the same flag. A non-null name makes this server master only when it
        // equals the configured server name.
        if (PluginCore.getPlatform().getServerType() == ServerType.MULTIPAPER) {
            return PluginCore.getInstance().getConfig().getBoolean("database.redis.master");
        }

        if (name == null) {
            return PluginCore.getInstance().getConfig().getBoolean("database.redis.master");
        } else {
            return PluginCore.getInstance().getServerName().equals(name);
        }
    }

    boolean isThisServer(@NotNull String name);

    static boolean canWriteDatabase() {
        // Any server type other than MultiPaper may always write; on MultiPaper only the instance
        // whose config marks it as master may.
        return PluginCore.getPlatform().getServerType() != ServerType.MULTIPAPER || PluginCore.getInstance().getConfig().getBoolean("database.redis.master");
    }

    ServerType getServerType();

    void disableMobAI(Mob mob);

    CompletableFuture getChunkAsync(World world, int x, int z);

    PlayerProfile createPlayerProfile(UUID uuid, @Nullable String name);

    URL getSkinUrl(SkullMeta meta);

    void setSkinUrl(SkullMeta meta, String value);

    void loadChunkAsync(World world, int x, int z, boolean generate, Consumer consumer);

    String getName();

    boolean isPaper();
}
