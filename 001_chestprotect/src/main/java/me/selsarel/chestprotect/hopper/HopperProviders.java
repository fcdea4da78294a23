/*
 * Holds a static, ordered list of hopper providers and searches them for a hopper near a block.
 * init clears the list, adds the UpgradeableHoppers provider when that plugin is loaded, and adds
 * the vanilla provider when asked. findHopper finds nothing until init has run. Providers are
 * asked in the order they were added, and the first hopper found is returned.
 */
package me.selsarel.chestprotect.hopper;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.chestprotect.core.api.hopper.Hopper;
import me.selsarel.chestprotect.core.api.hopper.HopperProvider;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.hopper.upgradeable.UpgradeableHopperProvider;
import me.selsarel.chestprotect.core.protection.hopper.provider.vanilla.VanillaHopperProvider;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class HopperProviders {
	private static final Collection<HopperProvider> providers = new ArrayList<>();

	private static boolean available;

	/**
	 * Returns the live list, not a copy.
	 */
	public static Collection<HopperProvider> getHolograms() {
		return providers;
	}

	@Nullable
	public static Hopper findHopper(World world, int x, int z, int y, int max) {
		for (HopperProvider provider : providers) {
			try {
				for (int i = z - max; i <= z; i++) { //check from max blocks below up to the given block
					Hopper main = provider.getHopper(world, x, i, y);

					if (main != null) {
						return main;
					}
				}
			} catch (Throwable error) {
				PluginCore.logError("Failed to retrieve hopper from plugin: " + provider.getName(), error);
			}
		}

		return null;
	}

	@Nullable
	public static Hopper findHopper(World world, int x, int z, int y) {
		return findHopper(world, x, z, y, 0);
	}

	private HopperProviders() {
	}

	private static void registerProvider(HopperProvider instance) {
		String name = instance.getName();

		// Providers that report themselves unavailable, or whose name is already registered, are
		// skipped without a log entry.
		if (!instance.isAvailable() || providers.stream().anyMatch(other -> other.getName().equals(name))) {
			return;
		}

		try {
			providers.add(instance);
			PluginCore.logInfo("[Integrations] Added hopper provider: " + instance.getName());
		} catch (Throwable error) {
			PluginCore.logError("Failed to init hopper provider.", error);
		}
	}

	public static boolean isAvailable() {
		return available;
	}

	public static void init(boolean vanilla) {
		providers.clear();
		Plugin upgradeableHoppers = Bukkit.getPluginManager().getPlugin("UpgradeableHoppers");

		if (upgradeableHoppers != null) {
			registerProvider(new UpgradeableHopperProvider(upgradeableHoppers));
			// This flag is set as soon as the plugin is found, even if its provider was skipped,
			// and init never sets it back to false.
			available = true;
		}

		if (vanilla) {
			registerProvider(new VanillaHopperProvider());
		}
	}
}
