/*
 * Implements the server abstraction with plain Bukkit and Spigot APIs. Work that the Paper version
 * does asynchronously happens here on the calling thread: chunk loads and teleports finish at
 * once, and their results are wrapped in already-completed futures. Skull skins go through the
 * Bukkit owner profile instead of Paper's profile type.
 */
package me.selsarel.chestprotect.server;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.PluginCore;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpigotPlatform implements ServerPlatform {

    @Override
    public boolean isPlayerSupported(Player player) {
        return true;
    }

    @Override
    public Collection getOnlinePlayers() {
        return Bukkit.getOnlinePlayers();
    }

    @Override
    public PlayerProfile createPlayerProfile(UUID uuid, @Nullable String name) {
        return Bukkit.getServer().createPlayerProfile(uuid, name);
    }

    @Override
    public boolean isThisServer(@NotNull String name) {
        return name.equals(PluginCore.getInstance().getServerName());
    }

    @Override
    public URL getSkinUrl(SkullMeta meta) {
        PlayerProfile profile = meta.getOwnerProfile();
        return profile == null ? null : profile.getTextures().getSkin();
    }

    @Override
    public void setSkinUrl(SkullMeta meta, String value) {
        // As on Paper, a new random-UUID profile replaces the skull's owner, and a malformed URL
        // leaves the head without a skin.
        PlayerProfile profile = createPlayerProfile(UUID.randomUUID(), "Item");
        PlayerTextures textures = profile.getTextures();

        try {
            URL url = new URL(value);
            textures.setSkin(url);
        } catch (MalformedURLException ignored) {
        }

        profile.setTextures(textures);
        meta.setOwnerProfile(profile);
    }

    @Override
    public void loadChunkAsync(World world, int x, int z, boolean generate, Consumer consumer) {
        // Runs synchronously, so the consumer is called before this method returns. It is never
        // called when generation is off and the chunk does not exist yet.
        if (generate || world.isChunkGenerated(x, z)) {
            consumer.accept(world.getChunkAt(x, z));
        }
    }

    @Override
    public CompletableFuture getChunkAsync(World world, int x, int z) {
        // getChunkAt loads the chunk on the calling thread, so the future is already complete when
        // returned.
        return CompletableFuture.completedFuture(world.getChunkAt(x, z));
    }

    @Override
    public String getName() {
        return "Spigot";
    }

    @Override
    public boolean isPaper() {
        return false;
    }

    @Override
    public void disableMobAI(Mob mob) {
        // Turns AI off entirely and also stops item pickup.
        mob.setAI(false);
        mob.setCanPickupItems(false);
    }

    @Override
    public CompletableFuture teleportEntity(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause) {
        // The future carries teleport's boolean success result.
        return CompletableFuture.completedFuture(entity.teleport(location, cause));
    }

    @Override
    public String getMinecraftVersion() {
        // Keeps only the text before the first hyphen of the Bukkit version string.
        return Bukkit.getServer().getBukkitVersion().split("-")[0];
    }

    @Override
    public void unregisterCommand(@NotNull String name) {
    }

    @Override
    public ServerType getServerType() {
        return ServerType.SPIGOT;
    }
}
