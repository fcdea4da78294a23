// Stand-in for the Minecraft server API (no registry serves a server): base class of a plug-in loaded by the stand-in server.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginBase;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

public abstract class JavaPlugin extends PluginBase {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder, configFile;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    public JavaPlugin() { }

    /** Called by the stand-in server's loader right after the plug-in is constructed. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = new PluginLogger(this);
    }

    @Override public Server getServer() { return server; }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public final boolean isEnabled() { return enabled; }
    protected ClassLoader getClassLoader() { return getClass().getClassLoader(); }
    /**
     * Bukkit returns the jar the plug-in was loaded from, while this stub assumes a file named
     * after the plug-in beside the data folder.
     */
    protected File getFile() { return new File(dataFolder.getParentFile(), getName() + ".jar"); }

    /** Runs onEnable/onDisable as the plug-in manager asks. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override public void reloadConfig() {
        config = configFile.exists() ? YamlConfiguration.loadConfiguration(configFile) : new YamlConfiguration();
        InputStream defaults = getResource("config.yml");
        if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }

    @Override public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    @Override public void saveDefaultConfig() {
        if (!configFile.exists()) saveResource("config.yml", false);
    }

    @Override public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        File out = new File(dataFolder, resourcePath);
        try (in) {
            out.getParentFile().mkdirs();
            if (!out.exists() || replace) Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else logger.log(Level.WARNING, "Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    @Override public InputStream getResource(String filename) {
        try {
            URL url = getClassLoader().getResource(filename);
            if (url == null) return null;
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public PluginCommand getCommand(String name) {
        // Bukkit lower-cases the name and, if that fails, also tries the plug-in's name, a colon
        // and the command; this stub looks up only the name as given.
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }
    @Override public void onLoad() { }
    @Override public void onEnable() { }
    @Override public void onDisable() { }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Bukkit finds the plug-in through the class loader that loaded clazz, while this stub
        // returns the first loaded plug-in that is an instance of clazz, which can be a subclass.
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) if (clazz.isInstance(p)) return clazz.cast(p);
        throw new IllegalStateException(clazz + " is not a loaded plug-in");
    }


    @Override public String toString() { return description == null ? super.toString() : description.getFullName(); }
}
