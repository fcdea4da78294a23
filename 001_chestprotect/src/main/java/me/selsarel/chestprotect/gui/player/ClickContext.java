/*
 * Pairs one inventory click event with the protectable it concerns, holding both in two public
 * final fields.
 */
package me.selsarel.chestprotect.gui.player;

import me.selsarel.chestprotect.protectable.Protectable;

import org.bukkit.event.inventory.InventoryClickEvent;

public class ClickContext {
	public final InventoryClickEvent event;
	public final Protectable protectable;

	public ClickContext(InventoryClickEvent event, Protectable protectable) {
		this.protectable = protectable;
		this.event = event;
	}
}
