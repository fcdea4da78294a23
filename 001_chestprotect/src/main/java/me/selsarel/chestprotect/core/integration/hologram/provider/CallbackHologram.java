/*
 * A CMI hologram that hands every interaction to a player callback given when it is built,
 * whatever the interact type.
 */
package me.selsarel.chestprotect.core.integration.hologram.provider;

import com.Zrips.CMI.Containers.CMIInteractType;
import com.Zrips.CMI.Modules.Holograms.CMIHologram;

import java.util.function.Consumer;

import net.Zrips.CMILib.Container.CMILocation;

import org.bukkit.entity.Player;

class CallbackHologram extends CMIHologram {
	final Consumer<Player> callback;
	final CmiHologramProvider provider;

	CallbackHologram(CmiHologramProvider provider, String id, CMILocation loc, Consumer<Player> callback) {
		super(id, loc);

		this.provider = provider;
		this.callback = callback;
	}

	@Override
	public void onInteraction(Player player, CMIInteractType type) {
		// The interact type is dropped, so clicks and other interactions all reach the callback
		// with just the player.
		callback.accept(player);
	}
}
