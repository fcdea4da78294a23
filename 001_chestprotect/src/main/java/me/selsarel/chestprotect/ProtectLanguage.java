/*
 * GuiConfig subclass that keeps a reference to the plugin and passes the other arguments to the
 * parent; its onInit hook does nothing.
 */
package me.selsarel.chestprotect;

import me.selsarel.chestprotect.gui.config.GuiConfig;

import org.bukkit.plugin.Plugin;

class ProtectLanguage extends GuiConfig {
	final ChestProtect plugin;
	
	ProtectLanguage(ChestProtect plugin, Plugin plugin2, String folder, String name, int version, String[] required)
	{
		super(plugin2, folder, name, version, required);
		this.plugin = plugin;
	}
	
	@Override
	public void onInit()
	{
		
	}
}
