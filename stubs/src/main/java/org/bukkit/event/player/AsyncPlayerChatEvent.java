// Stand-in for the Minecraft server API (no registry serves a server): a player sent a chat message.
package org.bukkit.event.player;

import java.util.Set;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    private boolean cancel;
    /**
     * The format always stays at this default in this stub, which has no setFormat, unlike Bukkit,
     * where handlers can replace it.
     */
    private String message, format = "<%1$s> %2$s";
    private final Set<Player> recipients;

    public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
        super(who, async);
        this.message = message;
        this.recipients = players;
    }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getFormat() { return format; }
    public Set<Player> getRecipients() { return recipients; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
