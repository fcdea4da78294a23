/*
 * Shows holograms through the static DecentHolograms API. Existing holograms are looked up by key
 * in DecentHolograms itself rather than in the local map. The map feeds getHolograms and is kept
 * in step on create and delete. applyHologram moves and relines an existing hologram, or creates a
 * new one that always faces the player. The stack and callback play no part in it.
 */
package me.selsarel.chestprotect.core.integration.hologram.provider;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.integration.hologram.HologramManager2;
import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DecentHolograms API (Hologram Manager)
 * API Type: Static
 */
public class DecentHologramProvider extends HologramManager2 {
	private final Map<String, Hologram> holograms = new HashMap<>();

	public DecentHologramProvider() {
		super(false);
	}

	@Override
	public void deleteHologram(String world) {
		String id = getKey(world);
		Hologram holo = getHologram(id);

		if (holo == null) {
			return;
		}

		holograms.remove(id);
		holo.delete();
	}

	@Override
	public double getHeight(@Nullable List<String> lines, ItemStack stack) {
		// Same rule as the CMI provider: a quarter block per text line plus the configured offset,
		// with the stack ignored.
		double extra = lines == null ? 0 : (lines.size() * 0.25);
		return extra + PluginCore.getInstance().getConfig().getDouble("hologram.offset");
	}

	@Override
	public Collection<Object> getHolograms() {
		Collection<Object> collection = new ArrayList<>();

		for (Hologram holo : holograms.values()) {
			collection.add(holo.getLocation());
		}

		return collection;
	}

	@Override
	public String getPluginName() {
		return "DecentHolograms";
	}

	@Override
	public void reload() {
	}

	@Override
	protected void applyHologram(String id, @NotNull Location location, @NotNull List<String> lines, @Nullable ItemStack stack, @Nullable Consumer<Player> callback) {
		Hologram holo = getHologram(id = getKey(id));

		if (holo != null) {
			holo.setLocation(location);
			DHAPI.setHologramLines(holo, lines);
		} else {
			// The false argument is the API's save-to-file flag, so the hologram is not written to
			// DecentHolograms' storage.
			holo = DHAPI.createHologram(id, location, false, lines);
			holo.setAlwaysFacePlayer(true);

			holograms.put(id, holo);
		}
	}

	@Nullable
	private Hologram getHologram(String id) {
		// The lookup is by name in DecentHolograms, so it also finds a hologram with this key that
		// is absent from the local map.
		return DHAPI.getHologram(id);
	}
}
