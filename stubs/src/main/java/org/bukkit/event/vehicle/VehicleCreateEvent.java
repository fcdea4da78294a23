// Stand-in for the Minecraft server API (no registry serves a server): a vehicle is created.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Vehicle;
import org.bukkit.event.Cancellable;

public class VehicleCreateEvent extends VehicleEvent implements Cancellable {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public VehicleCreateEvent(Vehicle vehicle) { super(vehicle); }
}
