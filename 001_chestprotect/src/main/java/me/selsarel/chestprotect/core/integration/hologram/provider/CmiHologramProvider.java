/*
 * Shows holograms through the CMI plugin's hologram manager, and keeps its own map from key to
 * hologram so later calls can move, rewrite or remove the holograms it made. applyHologram either
 * updates a mapped hologram in place, or builds a CallbackHologram, registers it with CMI and
 * records it in the map. deleteHologram undoes both steps. getHolograms reports the Bukkit
 * locations of the mapped holograms.
 */
package me.selsarel.chestprotect.core.integration.hologram.provider;

import com.Zrips.CMI.CMI;
import com.Zrips.CMI.Modules.Holograms.CMIHologram;
import com.Zrips.CMI.Modules.Holograms.HologramManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.integration.hologram.HologramManager2;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.util.NameUtils;

import net.Zrips.CMILib.Container.CMILocation;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CmiHologramProvider extends HologramManager2 {
	private final HologramManager manager;
	/**
	 * Entries are stored under the result of getKey and read back through getHologram, which
	 * lowercases the key first.
	 */
	private final Map<String, CMIHologram> holograms = new HashMap<>();

	public CmiHologramProvider() {
		super(true);
		// CMI's manager is fetched once, so CMI must already be loaded when this provider is
		// constructed.
		this.manager = CMI.getInstance().getHologramManager();
	}

	@Override
	public void deleteHologram(String world) {
		String id = getKey(world);
		CMIHologram holo = getHologram(id);

		if (holo == null) {
			return;
		}

		manager.removeHolo(holo);
		holograms.remove(id);
	}

	@Override
	public double getHeight(@Nullable List<String> lines, ItemStack stack) {
		// Each text line adds a quarter block and the stack is ignored; for example, 3 lines with
		// an offset of 1.0 give 0.75 + 1.0 = 1.75.
		double extra = lines == null ? 0 : (lines.size() * 0.25);
		return extra + PluginCore.getInstance().getConfig().getDouble("hologram.offset");
	}

	@Override
	public Collection<Object> getHolograms() {
		if (holograms.isEmpty()) {
			return Collections.emptyList();
		}

		Collection<Object> collection = new ArrayList<>();

		for (CMIHologram holo : holograms.values()) {
			collection.add(holo.getLocation().getBukkitLoc());
		}

		return collection;
	}

	@Override
	public String getPluginName() {
		return "CMI";
	}

	@Override
	public void reload() {
	}

	@Override
	public void applyHologram(String id, @NotNull Location location, @NotNull List<String> lines, @Nullable ItemStack stack, Consumer<Player> callback) {
		// The id is rewritten to its key here, so the lookup, the new hologram's name and the map
		// entry all use the same form.
		CMIHologram holo = getHologram(id = getKey(id));

		if (holo != null) {
			holo.setLoc(location);
			holo.setLines(lines);
			holo.refresh();
		} else {
			holo = new CallbackHologram(this, id, new CMILocation(location), callback);
			// Only holograms that were given a callback respond to interaction.
			holo.setInteractable(callback != null);
			holo.setShowRange(16);

			manager.addHologram(holo);
			holograms.put(id, holo);

			// The lines are set after the hologram is registered with the manager, and update then
			// shows them.
			holo.setLines(lines);
			holo.update();
		}
	}

	@Nullable
	private CMIHologram getHologram(String id) {
		return holograms.get(NameUtils.toLower(id));
	}
}
