// Stand-in for the Minecraft server API (no registry serves a server): a hanging entity breaks.
package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Cancellable;

public class HangingBreakEvent extends HangingEvent implements Cancellable {
    private final RemoveCause cause;
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public HangingBreakEvent(Hanging hanging, RemoveCause cause) { super(hanging); this.cause = cause; }

    public RemoveCause getCause() { return cause; }

    public enum RemoveCause { ENTITY, EXPLOSION, OBSTRUCTION, PHYSICS, DEFAULT }
}
