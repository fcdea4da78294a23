/*
 * Base for messages passed between servers. Each message records the sending server's name and an
 * optional target, and isForThisServer decides on receipt whether the local server should handle
 * it. Messages built locally carry a transient context object; those rebuilt from JSON have none.
 */
package me.selsarel.chestprotect.core.data.sync.message;

import com.google.gson.JsonObject;

import me.selsarel.chestprotect.core.RedisManager;
import me.selsarel.chestprotect.util.JsonHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ServerMessage {
    protected final transient Object context;
    protected String sender;
    protected @Nullable
    String target;

    public ServerMessage(Object context) {
        this(null, context);
    }

    public ServerMessage(@Nullable String target, Object context) {
        this.context = context;
        this.target = target;
        this.sender = RedisManager.getInstance().getConfig().getServerInfo().serverName;
    }

    /**
     * A missing "sender" key makes this fail. "target" may be JSON null but must be present.
     */
    public ServerMessage(@NotNull JsonObject jsonObject) {
        this.target = JsonHelper.getNullableString(jsonObject, "target");
        this.sender = jsonObject.get("sender").getAsString();
        this.context = null;
    }

    @NotNull
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        JsonObject server = new JsonObject();

        server.addProperty("sender", this.sender);
        server.addProperty("target", this.target);

        json.add("server", server);
        return json;
    }

    /*
     * returns true if this message was meant for this server
     */
    public boolean isForThisServer() {
        // With local name "a": sender "b" with no target gives true, sender "a" with no target
        // gives false, and target "a" gives true whoever sent it.
        boolean targetAll = (!RedisManager.getInstance().getConfig().getServerInfo().serverName.equals(getSender())
                && this.target == null);
        boolean speciallyForThis = RedisManager.getInstance().getConfig().getServerInfo().serverName.equals(this.target);
        return targetAll || speciallyForThis;
    }

    public String getSender() {
        return sender;
    }

    public final Object getContext() {
        return this.context;
    }
}
