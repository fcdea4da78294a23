/*
 * Redis-backed job manager that registers two topic services, TeleportJob and PlayerNamesJob, each
 * holding a reference back to this manager. TeleportJob parks requests for players not yet loaded
 * in the shared cache, keyed by uid, and getRequest reads them back by a session's UID.
 */
package me.selsarel.chestprotect.common.jobs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.selsarel.chestprotect.common.jobs.topic.JobType;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.common.player.move.Request;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.storage.resolver.ExpiringCache;
import me.selsarel.chestprotect.core.task.cache.RedisConfig;
import me.selsarel.chestprotect.core.task.cache.RedisManager;
import me.selsarel.chestprotect.core.task.cache.options.RedisOptions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JobManager extends RedisManager implements TaskSource {
    // requests whose player was not available when they arrived
    final ExpiringCache cache = new ExpiringCache(PluginCore.getInstance().getPlugin(), 60);

    public JobManager(@NotNull RedisConfig config, RedisOptions options) {
        super(config, options);
    }

    @Override
    protected Collection getTopics() {
        // Builds new job instances and a new mutable list on every call rather than reusing
        // earlier ones.
        return new ArrayList<>(List.of(new TeleportJob(this, JobType.TELEPORTATION), new PlayerNamesJob(this, JobType.PLAYER_NAMES_SKINS_UPDATED)));
    }

    @Override
    @Nullable
    public final Request getRequest(@NotNull PlayerSession message) {
        // Returns null when nothing is cached for this UID; the cast holds for the Request values
        // TeleportJob puts here.
        return (Request) cache.get(message.getUID());
    }
}
