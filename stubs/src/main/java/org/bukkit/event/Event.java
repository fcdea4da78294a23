// Stand-in for the Minecraft server API (no registry serves a server): base of all events.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() { this(false); }
    public Event(boolean isAsync) { this.async = isAsync; }

    public final boolean isAsynchronous() { return async; }
    public String getEventName() { return getClass().getSimpleName(); }
    /** The stand-in dispatches by listener parameter type; subclasses may return their own list. */
    public HandlerList getHandlers() { return null; }

    public enum Result { DENY, DEFAULT, ALLOW }
}
