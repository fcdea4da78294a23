/*
 * Implements the server abstraction for Paper using Paper-specific APIs: asynchronous teleports
 * and chunk loads, Paper player profiles for skull skins, direct access to the server command map,
 * and the mob goal API for turning AI off. It also listens for Paper's asynchronous tab-complete
 * event. It answers that event from the plugin's own command registry, handing each command only
 * the arguments after its name. ShreddedPaperPlatform inherits all of this unchanged apart from
 * the reported type and name.
 */
package me.selsarel.chestprotect.server;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;
import com.destroystokyo.paper.profile.PlayerProfile;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.command.BaseCommand;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerTextures;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PaperPlatform
        implements ServerPlatform, Listener {

    @Override
    public CompletableFuture teleportEntity(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause) {
        // teleportAsync returns a future instead of finishing on the calling thread, so callers
        // must wait on the returned future to learn the outcome.
        return entity.teleportAsync(location, cause);
    }

    public PlayerProfile createProfile(UUID uuid, @Nullable String name) {
        return Bukkit.createProfile(uuid, name);
    }

    @Override
    public void setSkinUrl(SkullMeta meta, String value) {
        // Each call builds a fresh profile with a random UUID, so a textured head never shares
        // identity with a real player or with another head.
        PlayerProfile profile = createProfile(UUID.randomUUID(), "Item");
        PlayerTextures textures = profile.getTextures();

        // A malformed value is swallowed; the profile is still applied below, only without a skin,
        // so the skull loses whatever texture it had before.
        try {
            URL url = new URL(value);
            textures.setSkin(url);
        } catch (MalformedURLException ignored) {
        }

        profile.setTextures(textures);
        meta.setPlayerProfile(profile);
    }

    @Override
    public URL getSkinUrl(SkullMeta meta) {
        PlayerProfile profile = meta.getPlayerProfile();
        // A head without a profile yields null rather than throwing.
        return profile == null ? null : profile.getTextures().getSkin();
    }

    @NotNull
    private static CommandMap getCommandMap() {
        return Bukkit.getCommandMap();
    }

    @Override
    public void unregisterCommand(@NotNull String name) {
        CommandMap map = getCommandMap();
        Command command = map.getCommand(name);

        // Unknown names are ignored, so unregistering the same command twice does nothing the
        // second time.
        if (command != null) {
            command.unregister(map);
        }
    }

    @Override
    public boolean isThisServer(@NotNull String name) {
        return name.equals(PluginCore.getInstance().getServerName());
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onTabComplete(AsyncTabCompleteEvent event) {
        if (!event.isCommand()) {
            return;
        }

        String buffer = event.getBuffer();

        // Guards the substring(1) below against an empty buffer.
        if (buffer.length() < 1) {
            return;
        }

        // Drops the first character, the command prefix, and splits on spaces; split discards
        // trailing empty strings, so "/cp add " gives ["cp", "add"].
        String[] args = buffer.substring(1).split(" ");

        if (args.length > 0) {
            BaseCommand command = BaseCommand.getByName(args[0]);

            if (command != null) {
                String[] ex;

                // a trailing space starts a new, still empty argument
                if (buffer.endsWith(" ")) {
                    // Widens the argument array by one slot: ["cp", "add"] becomes ["add", null],
                    // then ["add", ""], so completion targets the new, empty argument.
                    ex = Arrays.copyOfRange(args, 1, args.length + 1);
                    ex[ex.length - 1] = "";
                } else {
                    ex = Arrays.copyOfRange(args, 1, args.length);
                }

                event.setCompletions(command.tabComplete(event.getSender(), ex));
                // Marking the event handled makes Paper use these completions instead of producing
                // its own.
                event.setHandled(true);
            }
        }

    }

    @Override
    public ServerType getServerType() {
        return ServerType.PAPER;
    }

    @Override
    public void disableMobAI(Mob mob) {
        mob.getPathfinder().stopPathfinding();
        // Stops the current path first, then removes every goal so the mob does not pick a new
        // target and start moving again.
        Bukkit.getMobGoals().removeAllGoals(mob);
    }

    @Override
    public boolean isPlayerSupported(Player player) {
        return true;
    }

    @Override
    public String getMinecraftVersion() {
        return Bukkit.getServer().getMinecraftVersion();
    }

    @Override
    public Collection getOnlinePlayers() {
        return Bukkit.getOnlinePlayers();
    }

    @Override
    public CompletableFuture getChunkAsync(World world, int x, int z) {
        // Chunk coordinates become block coordinates by shifting left by 4, so chunk 3 maps to
        // block 48; true allows the chunk to be generated if missing.
        return world.getChunkAtAsyncUrgently(new Location(world, x << 4, 63D, z << 4), true);
    }

    @Override
    public void loadChunkAsync(World world, int x, int z, boolean generate, Consumer consumer) {
        world.getChunkAtAsync(x, z, generate, consumer);
    }

    @Override
    public String getName() {
        return "Paper";
    }

    @Override
    public boolean isPaper() {
        return true;
    }

    @Override
    public org.bukkit.profile.PlayerProfile createPlayerProfile(UUID uuid, @Nullable String name) {
        // Paper's profile is returned through the Bukkit profile interface, so callers of the
        // interface get one type on every platform.
        return createProfile(uuid, name);
    }
}
