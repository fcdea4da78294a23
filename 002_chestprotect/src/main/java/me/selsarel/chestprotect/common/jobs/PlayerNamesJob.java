/*
 * Service for the player names and skins topic: deserialize wraps the two JSON objects in a
 * JobResult, and receiving one hands its data to the plugin's player name cache.
 */
package me.selsarel.chestprotect.common.jobs;

import com.google.gson.JsonObject;

import java.util.concurrent.Executor;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.common.jobs.topic.result.JobResult;
import me.selsarel.chestprotect.core.api.connection.Connection2;
import me.selsarel.chestprotect.core.task.cache.service.RedisMessage;
import me.selsarel.chestprotect.core.task.cache.RedisServiceBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PlayerNamesJob extends RedisServiceBase {
    final JobManager manager;

    PlayerNamesJob(JobManager paramsManager, Enum type) {
        super(type);
        this.manager = paramsManager;
    }

    @Override
    @Nullable
    public Executor getExecutor() {
        return null;
    }

    public JobResult createRequest(@NotNull JsonObject o1, @NotNull JsonObject o2) {
        return new JobResult(o1, o2);
    }

    @Override
    protected void handle(@NotNull Connection2 connection, @NotNull Object request) {
    }

    @Override
    public Class getMessageClass() {
        // Must match the type deserialize returns, since receive casts every incoming RedisMessage
        // to JobResult.
        return JobResult.class;
    }

    public void receive(@NotNull CharSequence key, @NotNull JobResult request) {
        // request.data is passed as is; no filtering or merging happens here.
        ChestProtect2.getInstance().getPlayerNameCache().update(request.data);
    }

    @Override
    public void receive(@NotNull CharSequence key, @NotNull RedisMessage message) {
        // Routes the generic callback to the typed overload; a message of another class would fail
        // this cast with ClassCastException.
        receive(key, (JobResult) message);
    }

    @Override
    public RedisMessage deserialize(@NotNull JsonObject o1, @NotNull JsonObject o2) {
        return createRequest(o1, o2);
    }
}
