/*
 * Shows holograms through the HolographicDisplays API. applyHologram gets or creates the hologram
 * for a key, moving it if it already exists, and then rebuilds its contents from scratch. The item
 * line, when there is one, comes first, followed by the text lines, each carrying a touch handler
 * when a callback is given. The local map is the only lookup, so only holograms created here since
 * the last reload are found. reload deletes every hologram the plugin owns in HolographicDisplays
 * and empties the map.
 */
package me.selsarel.chestprotect.core.integration.hologram.provider;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.handler.TouchHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

public class HolographicDisplaysProvider extends HologramManager2 {
	private final Map<String, Hologram> holograms = new HashMap<>();

	public HolographicDisplaysProvider() {
		super(true);
	}

	@Override
	public void deleteHologram(String world) {
		String id = getKey(world);
		Hologram holo = getHologram(id);

		if (holo == null) {
			return;
		}

		holo.delete();
		holograms.remove(id);
	}

	@Override
	public double getHeight(@Nullable List<String> lines, ItemStack stack) {
		double extra = lines == null ? 0 : (lines.size() * 0.25);
		// A shown item adds half a block; for example, 2 lines plus an item with an offset of 1.0
		// give 0.5 + 0.5 + 1.0 = 2.0.
		extra += stack == null ? 0 : 0.5;

		return extra + PluginCore.getInstance().getConfig().getNumber("hologram.offset");
	}

	@Override
	public Collection<Object> getHolograms() {
		if (holograms.isEmpty()) {
			return Collections.emptyList();
		}

		Collection<Object> collection = new ArrayList<>();

		for (Hologram holo : holograms.values()) {
			collection.add(holo.getLocation());
		}

		return collection;
	}

	@Override
	public String getPluginName() {
		return "HolographicDisplays";
	}

	@Override
	public void reload() {
		// Deletes every hologram owned by this plugin, not just the mapped ones, and empties the
		// map.
		for (Hologram holo : HologramsAPI.getHolograms(PluginCore.getInstance().getPlugin())) {
			holo.delete();
		}
		holograms.clear();
	}

	@Override
	public void applyHologram(String id, @NotNull Location location, @NotNull List<String> lines, @Nullable ItemStack stack, @Nullable Consumer<Player> callback) {
		Hologram holo = getOrCreateHologram(getKey(id), location, lines, stack);

		if (holo == null) { //Error when creating hologram
			return;
		}

		// Clearing first means a shorter line list or a dropped item leaves no stale lines behind.
		holo.clearLines();

		if (stack != null) {
			holo.appendItemLine(stack);
		}

		if (callback != null) {
			// One handler is shared by all the text lines, while the item line gets none.
			TouchHandler handler = callback::accept;

			for (String line : lines) {
				holo.appendTextLine(line).setTouchHandler(handler);
			}
		} else {
			lines.forEach(holo::appendTextLine);
		}
	}

	private Hologram getOrCreateHologram(String id, Location location, @Nullable List<String> lines, @Nullable ItemStack stack) {
		Hologram holo = getHologram(id);

		if (holo != null) {
			holo.teleport(location);
		} else {
			// New holograms are owned by the plugin, which is how reload finds them and deletes
			// them.
			holo = HologramsAPI.createHologram(PluginCore.getInstance().getPlugin(), location);
			holograms.put(id, holo);
		}

		return holo;
	}

	@Nullable
	private Hologram getHologram(String id) {
		return holograms.get(id);
	}
}
