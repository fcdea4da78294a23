// Stand-in for the Minecraft server API (no registry serves a server): base of events of hanging entities (item frames, paintings).
package org.bukkit.event.hanging;

import org.bukkit.entity.Hanging;
import org.bukkit.event.Event;

public abstract class HangingEvent extends Event {
    protected Hanging hanging;

    protected HangingEvent(Hanging hanging) { this.hanging = hanging; }

    public Hanging getEntity() { return hanging; }
}
