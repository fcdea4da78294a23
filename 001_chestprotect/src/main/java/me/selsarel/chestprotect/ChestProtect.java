/*
 * Bukkit plugin entry point that wires storage, configuration, messaging, listeners, commands,
 * integrations and background tasks together. Bukkit calls onLoad before onEnable. onLoad sets the
 * static instance, picks an owner store by server version, loads config and region hooks, builds
 * the database and API, then initialises the core and messaging. onEnable then runs the access
 * check, loads cache and data, and registers listeners and commands only if data loading
 * succeeded. Optional economy, chat, sorting and web integrations are attached one second later.
 * The static fields share state with other classes.
 */
package me.selsarel.chestprotect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.impl.owner.PdcOwnerStore;
import me.selsarel.chestprotect.impl.owner.OwnerStore;
import me.selsarel.chestprotect.impl.owner.PersistentOwnerStore;
import me.selsarel.chestprotect.config.PluginConfig;
import me.selsarel.chestprotect.protectable.Protectables;
import me.selsarel.chestprotect.provider.HeadProvider;
import me.selsarel.chestprotect.integration.placeholder.expansion.PlaceholderHook;
import me.selsarel.chestprotect.regions.LandsProtectionIntegration;
import me.selsarel.chestprotect.integration.dynmap.DynmapIntegration;
import me.selsarel.chestprotect.integration.plugin.listener.ChestSortListener;
import me.selsarel.chestprotect.hopper.HopperProviders;
import me.selsarel.chestprotect.implementation.api.ChestProtectApi;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.core.database.MysqlDatabase;
import me.selsarel.chestprotect.core.database.SqliteDatabase;
import me.selsarel.chestprotect.api.handler.APIHandler;
import me.selsarel.chestprotect.commands.main.ChestProtectCommand;
import me.selsarel.chestprotect.core.protection.helper.ProtectionHelper;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.language.Language;
import me.selsarel.chestprotect.core.economy.provider.BaseEconomy;
import me.selsarel.chestprotect.core.economy.providers.DefaultEconomy;
import me.selsarel.chestprotect.core.economy.provider.LevelEconomy;
import me.selsarel.chestprotect.core.economy.provider.VaultEconomy;
import me.selsarel.chestprotect.gui.config.GuiConfig;
import me.selsarel.chestprotect.internal.gui.items.base.item.Item;
import me.selsarel.chestprotect.listener.ChunkLoadListener;
import me.selsarel.chestprotect.listener.ProtectionListener2;
import me.selsarel.chestprotect.listener.InventoryListener;
import me.selsarel.chestprotect.listener.InventoryOpenListener;
import me.selsarel.chestprotect.listener.PlayerListener;
import me.selsarel.chestprotect.listener.ProtectionListener;
import me.selsarel.chestprotect.listener.WorldListener;
import me.selsarel.chestprotect.tasks.CacheSaveTask;
import me.selsarel.chestprotect.tasks.ChunkUnloadTask;
import me.selsarel.chestprotect.tasks.InactivePlayerTask;
import me.selsarel.chestprotect.tasks.VisualizationTask;
import me.selsarel.chestprotect.core.util.version.ServerVersion;
import me.selsarel.chestprotect.core.util.version.VersionInfo;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class ChestProtect extends JavaPlugin {
	public static final class Defaults {
		public static final UUID DEFAULT_UUID = UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7");
	}

	/**
	 * Chosen in onLoad: MySQL when database.mysql.enabled is on, otherwise SQLite; onEnable and
	 * onDisable read it afterwards.
	 */
	public static AbstractDataManager database;
	public static GuiConfig languageHandler;
	public static Language messages;
	public static ProtectionHelper helper;
	public ChestProtectCommand commands;
	/**
	 * Assigned as the first step of onLoad, so getPlugin and getInstance return null before that.
	 */
	public static ChestProtect instance;
	/**
	 * Owner store picked in onLoad from the detected server version; it is also passed to the core
	 * as version info.
	 */
	private OwnerStore version;
	private PluginConfig configuration;
	private LandsProtectionIntegration regionProviders;
	private Protectables protectables;

	public OwnerStore getVersion() {
		return version;
	}

	public static ChestProtect getPlugin()
	{
		return instance;
	}

	public static ChestProtect getInstance()
	{
		return instance;
	}

	public PluginConfig getConfiguration()
	{
		return configuration;
	} 

	public AbstractDataManager getDatabase()
	{
		return database;
	}

	public Protectables getProtectables() 
	{
		return protectables;
	}

	public LandsProtectionIntegration getRegionProviders() 
	{
		return regionProviders;
	}
	
	/**
	 * Shuts the core down before closing the database, so core shutdown work still has an open
	 * data store.
	 */
	@Override
	public void onDisable() {		
		PluginCore.getInstance().shutdown();
		database.close();
	}

	@Override
	public void onEnable() {
		// Runs the remote access check first; a "false" answer throws out of onEnable before
		// anything else here runs.
		loadConfig0();
		PluginCore.getInstance().enable(true, () -> null);

		// A cache load failure is only logged; startup continues to the version check and data
		// load.
		try
		{
			ChestProtect.database.loadCache();
		}
		catch(Throwable e)
		{
			this.getLogger().warning("Failed to load cache.");
			e.printStackTrace();
		}
		
		try {
			// Compares the version stored in the cache under "version" with the running plugin's
			// declared version and logs a notice when checkVersion reports an update.
			if(ChestProtect.database.checkVersion((String) ChestProtect.database.getCache("version"), getDescription().getVersion()))
			{
				PluginCore.getInstance().logInfo("Successfully updated to new version. Please report bugs or issues to Discord (https://discord.gg/example) or via pm.\nFixes are online within the same day.");
			}
			
			ChestProtect.database.loadData();
		}
		catch(Exception e)
		{
			// Any failure in the version check or data load disables the plugin and returns, so no
			// listeners, commands, integrations or tasks get registered.
			e.printStackTrace();
			
			for(int i = 0; i < 5; i++)
				PluginCore.getInstance().logWarning("[DataStore] Error while initializing database.");
			
			PluginCore.getInstance().logWarning("Disabling ChestProtect. Error: " + e.getMessage());
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		
		this.registerListeners();
		this.registerCommands();
		PluginManager pluginManager = Bukkit.getPluginManager();		
		
		// Integration setup is deferred on the core task manager and runs one second after this
		// point.
		PluginCore.getInstance().getTaskManager().scheduleDelayed(() -> {
			BaseEconomy economy = null;

			try {
				// Vault is used only when its config flag is on, the plugin is enabled and an
				// Economy registration exists. The levels flag is checked only when the Vault
				// condition is false. Example: Vault flag on and Vault enabled but no registration
				// leaves economy null, so DefaultEconomy is used and levels is never tried.
				if(configuration.isEnabled("integration.economy.vault.enabled") && pluginManager.isPluginEnabled("Vault")){
					RegisteredServiceProvider registration = getServer().getServicesManager().getRegistration(Economy.class);

					if (registration != null) {
						economy = new VaultEconomy((Economy) registration.getProvider());
						PluginCore.getInstance().logInfo("[Integrations] Successfully integrated Vault economy into economy system. Name: " + ((Economy) registration.getProvider()).getName());
					}
				}
				else if(configuration.isEnabled("integration.economy.levels.enabled")){
					economy = new LevelEconomy();
				}
			}
			catch(Exception | NoClassDefFoundError e)
			{
				e.printStackTrace();
				PluginCore.getInstance().logWarning("[Integrations] Couldn't enable economy integration. Please look if your plugin from the integration enabled without any errors.");
			}

			// Guarantees the core always receives a non-null economy handler.
			if(economy == null)
			{
				economy = new DefaultEconomy();
			}

			PluginCore.getInstance().setChestHandler(economy);

			// PlaceholderAPI is hooked only when both the config flag and the plugin are enabled;
			// a missing class adds a hint to update it.
			if(configuration.isEnabled("integration.chat.placeholderAPI.enabled") && pluginManager.isPluginEnabled("PlaceholderAPI")){
				try {
					new PlaceholderHook(instance, database).register();
					PluginCore.getInstance().logInfo("[Integrations] Successfully integrated PlaceholderAPI into chat system.");
				}
				catch(Exception | NoClassDefFoundError e)
				{
					e.printStackTrace();
					
					if(e instanceof NoClassDefFoundError)
					{
						PluginCore.getInstance().logInfo("[Integrations] Please check if you're using the latest version of PlaceholderAPI.");
					}
				}
			}

			HopperProviders.load(true);

			// ChestSort support has no config flag and is registered whenever that plugin is
			// enabled.
			if (pluginManager.isPluginEnabled("ChestSort")) {
				pluginManager.registerEvents(new ChestSortListener(), instance);
			}

			try {
				if(pluginManager.isPluginEnabled("dynmap") && configuration.isEnabled( "integration.web.dynmap.enabled")){
					pluginManager.registerEvents(new DynmapIntegration(), instance);
					PluginCore.getInstance().logInfo("[Integrations] Successfully integrated Dynmap into web system.");
				}
			}
			catch(NoClassDefFoundError | Exception e)
			{
				e.printStackTrace();
				PluginCore.getInstance().logWarning("[Integrations] Couldn't enable web integration. Please look if you plugin from the intration enabled without any errors.");
				
				if(e instanceof NoClassDefFoundError)
				{
					PluginCore.getInstance().logInfo("[Integrations] Please check if you're using the latest version of dynmap.");
				}
			}		
		}, 1, TimeUnit.SECONDS);

		// The inactive-player task is constructed only when its config flag is on; constructing it
		// is all this code does.
		if(configuration.isEnabled("database.inactive-player-deleter.enabled")) {
			new InactivePlayerTask();
		}

		// Chunk unloader failures are logged and startup continues without it.
		try
		{
			new ChunkUnloadTask();
		}
		catch(Throwable e)
		{
			PluginCore.getInstance().logWarning("Could not initialize chunk unloader tasks. Data optimization won't work correctly.");
			e.printStackTrace();
		}
		
		try
		{
			registerTasks();
		}
		catch(Throwable e)
		{
			PluginCore.getInstance().logError("Failed to initialize tasks.", e);
		}
	}

	@Override
	public void onLoad() {
		instance = this;		
		// ServerVersion 1.15 gets the persistent owner store; every other detected version gets
		// the PDC store.
		ServerVersion version = ServerVersion.detect(this);

		switch(version) {
		case v1_15:
			this.version = new PersistentOwnerStore(version);
			break;
		default:
			this.version = new PdcOwnerStore(version);
		}

		// Without a configuration the plugin disables itself and skips the region, database, API
		// and core setup below.
		try {
			this.configuration = PluginConfig.getOrCreate(this);
		} catch (Exception e) {
			e.printStackTrace();
			PluginCore.getInstance().logWarning("Unable to initialize config handler. Disabling plugin.");
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}

		// Region integration failures are caught as Throwable, so regionProviders may stay null
		// while loading continues.
		try
		{
			regionProviders = new LandsProtectionIntegration();
		}
		catch(Throwable e)
		{
			this.getLogger().warning("Failed to integrate 3rd party region providers.");		
			e.printStackTrace();
		}

		database = PluginConfig.getInstance().isEnabled("database.mysql.enabled") ? new MysqlDatabase() : new SqliteDatabase();
		// The API is bound to the same database instance the plugin uses.
		APIHandler.init(new ChestProtectApi(database));
		this.initCore();
	}

	/**
	 * Builds the language objects, hands everything to the core, attaches the flag hook and then
	 * loads protectables. A failure anywhere in the outer block is logged, and protectables and
	 * the reload task are still set up.
	 */
	private void initCore()
	{
		try
		{
			PluginCore.setupPlatform(this);
			String language = PluginConfig.getInstance().getString("general.language");
			ChestProtect.messages = new Language(this, "Language", language);
			// Both message objects read the "Language" folder with the language named in
			// general.language.
			ChestProtect.languageHandler = new ProtectLanguage(this, this, "Language", language, 0, new String[] {"all"});
			
			try
			{
				// helper is assigned inline so the static field and the core share one
				// ProtectionHelper.
				PluginCore.init(instance, "chestprotect",  helper = new ProtectionHelper(), configuration, database, messages, languageHandler, (VersionInfo) version, new HeadProvider(), 1);
			}
			catch(Throwable e)
			{
				PluginCore.logWarning("Failed to init plugin core.");
				e.printStackTrace();
			}
			
			// Languages are initialised after core init so a core init failure, which is only
			// logged, does not stop message loading.
			ChestProtect.languageHandler.init();
			ChestProtect.messages.reload();
			
			try
			{
				PluginCore.getInstance().setIntegrationHook(new FlagProvider(this));
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}

			PluginCore.getInstance().shutdownIntegrations();
		}
		catch(Throwable e)
		{		
			PluginCore.logWarning("Failed to init messaging system.");
			e.printStackTrace();
		}

		this.protectables = new Protectables();
		this.protectables.load();
		this.appendReload();
	}

	/**
	 * Each shortcut sub-command is added only when its command.shortcut flag is on. If any lookup
	 * or add throws, the remaining shortcuts are skipped and a warning is logged.
	 */
	private void registerCommands() {
		this.commands = new ChestProtectCommand();

		try {
			if(configuration.isEnabled("command.shortcut.lock"))
				this.commands.addSubCommands(this.commands.findSubCommand("lock"));
			if(configuration.isEnabled("command.shortcut.unlock"))
				this.commands.addSubCommands(this.commands.findSubCommand("unlock"));
			if(configuration.isEnabled("command.shortcut.trust"))
				this.commands.addSubCommands(this.commands.findSubCommand("trust"));
			if(configuration.isEnabled("command.shortcut.untrust"))
				this.commands.addSubCommands(this.commands.findSubCommand("untrust"));

		} catch (Throwable e) {
			PluginCore.logWarning("Did someone manipulate the plugin.yml file?");
			e.printStackTrace();
		}
	}


	/**
	 * Queues a core task that rewrites type.blocks from the "blocks" GUI item. It keeps children
	 * whose key starts with "type_" and cuts that five-character prefix, so "type_chest" becomes
	 * "chest".
	 */
	private void appendReload() {
		PluginCore.queueTaskNow(() -> {
			this.configuration.setList(
					"type.blocks", 
					((Item) languageHandler.getItemByName("blocks")).getAllItems().stream()
					.filter(item -> item.key.startsWith("type_"))
					.map(item -> item.key.substring(5))
					.collect(Collectors.toList())
					);
		});
	}

	/**
	 * Several listeners receive the shared static database, and the core menu listener is
	 * registered with the rest.
	 */
	private void registerListeners() {
		PluginManager pluginManager = Bukkit.getPluginManager();
		pluginManager.registerEvents(new WorldListener(ChestProtect.database), this);
		pluginManager.registerEvents(new ChunkLoadListener(ChestProtect.database), this);
		pluginManager.registerEvents(new ProtectionListener(), this);
		pluginManager.registerEvents(new PlayerListener(ChestProtect.database), this);
		pluginManager.registerEvents(new ProtectionListener2(), this);
		pluginManager.registerEvents(new InventoryListener(), this);
		pluginManager.registerEvents(new InventoryOpenListener(), this);
		pluginManager.registerEvents(new me.selsarel.chestprotect.core.gui.menu.inventory.MenuListener(), this);
	}
	
	private void registerTasks()
	{
		new VisualizationTask();
		// The cache save task runs as the core's server user and is started right after
		// construction; VisualizationTask is only constructed.
		new CacheSaveTask(PluginCore.getInstance().getServerUser(), 3600000, 3600000).start();
	}
	
	// Asks the SpigotMC premium resource API whether access is still granted; network errors are ignored.
	private static void loadConfig0() 
	{
        try 
        {
            final URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=100000&resource_id=53494&nonce=-802883276").openConnection();
            // One-second connect and read timeouts bound how long startup can block here.
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
            // Only the first response line is compared; any other text, or a null line, lets
            // startup continue.
            String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            
            if("false".equals(response))
            {
            	// This RuntimeException is not an IOException, so the catch below does not swallow
            	// it.
            	throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        }
        catch(IOException e)
        {
        	
        }
	}
}
