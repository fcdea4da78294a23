/*
 * Loads a plugin's YAML file from its data folder, falls back to the bundled resource of the same
 * name, and passes the result to the subclass through applyConfig. load only runs when the plugin
 * jar contains that resource, and reload simply calls it again. In BASIC mode, entries from
 * addEntries are written into the config with the basic mode note and saved. In other modes,
 * leftover notes are stripped from inline comments. When the user's file parses to no values, the
 * defaults are used in memory and the user's file is never overwritten.
 */
package me.selsarel.chestprotect.config;

import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public abstract class YmlConfig extends BaseConfig {

    protected final Plugin plugin;
    protected final String fileName;
    protected final String prefix;

    public YmlConfig(Plugin plugin, String fileName) {
        this(plugin, fileName, null);
    }

    public YmlConfig(Plugin plugin, String fileName, @Nullable String prefix) {
        this.plugin = plugin;
        // The extension is appended here, so a name of "roles" reads and writes roles.yml.
        this.fileName = fileName + ".yml";
        // Without a prefix, log lines are tagged with the file name, e.g. "[roles.yml]".
        this.prefix = prefix == null ? this.fileName : prefix;
    }

    public final boolean hasResource() {
        return plugin.getResource(fileName) != null;
    }

    public void reload() {
        load();
    }

    /**
     * The order matters: read or fall back, apply mode changes, save if needed, and only then
     * applyConfig, so subclasses always see the final config.
     */
    public void load() {
        if (!hasResource()) {
            return;
        }

        FileConfiguration config = readConfig();
        boolean keepUserFile = false;

        // readConfig returned null after an exception, so the bundled defaults are used instead.
        if (config == null) {
            config = loadDefaults();
        } else if (config.getValues(false).isEmpty()) {

            // The same warning is logged eight times in a row so it stands out in the console.
            for (int i = 0; i < 8; i++) {
                log(Level.WARNING, "You have some YML format mistakes in your file (" + fileName + "). "
                        + "Your configuration can't load. THIS IS NOT A PLUGIN ISSUE! "
                        + "Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
            }

            config = loadDefaults();
            // This flag blocks every save below, so the broken user file stays on disk for the
            // user to fix.
            keepUserFile = true;
        }

        // Each entry overwrites the loaded value and gets the note comment; nothing is saved when
        // addEntries adds no entries.
        if (getMode() == ConfigMode.BASIC) {
            ImmutableMap.Builder builder = ImmutableMap.builder();
            addEntries(builder);

            ImmutableMap<String, Object> entries = builder.build();

            if (!entries.isEmpty()) {
                FileConfiguration configFinal = config;

                entries.forEach((key, value) -> {
                    setConfigValue(configFinal, key, value);
                });

                if (!keepUserFile) {
                    saveConfig(config);
                }
            }
        } else {
            // Outside of basic mode, remove the basic mode notes from inline comments
            boolean update = false;

            // Deep key listing, so nested keys such as "roles.owner.flags" are checked too.
            for (String key : config.getKeys(true)) {
                final List<String> lore;

                try {
                    // Servers without inline comment support throw NoSuchMethodError, and such
                    // keys are skipped.
                    lore = config.getInlineComments(key);
                } catch (NoSuchMethodError ignored) {
                    continue;
                }

                final int size = lore.size();

                if (size == 0) {
                    continue;
                }

                // Every comment line that contains the note is dropped; any other lines are kept
                // in order.
                List<String> newList = lore.stream().filter(line -> !line.contains(basicModeNote)).collect(Collectors.toList());

                // A size change is the only sign that a note was removed, so unchanged keys cause
                // no write.
                if (size != newList.size()) {
                    try {
                        config.setInlineComments(key, newList);
                        update = true;
                    } catch (NoSuchMethodError ignored) {
                    }
                }
            }

            if (update && !keepUserFile) {
                saveConfig(config);
            }
        }

        // This is reached even when nothing was saved, including when the defaults replaced an
        // unreadable file.
        applyConfig(config);
    }

    /**
     * Reads the configuration file, saving the bundled default first if the file doesn't exist.
     *
     * @return config or null if failed
     */
    @Nullable
    protected YamlConfiguration readConfig() {
        try {
            File file = getFile();

            if (!file.exists()) {
                // A missing file is first copied from the jar, and that copy is then loaded.
                plugin.saveResource(fileName, true);

                return YamlConfiguration.loadConfiguration(getFile());
            } else {
                return YamlConfiguration.loadConfiguration(file);
            }
        } catch (Throwable th) {
            log(Level.WARNING, "Could not read configuration file: " + fileName);
            th.printStackTrace();
            return null;
        }
    }

    protected void log(Level level, String message) {
        plugin.getLogger().log(level, "[" + prefix + "] " + message);
    }

    /**
     * Applies configuration to the plugin.
     */
    protected abstract void applyConfig(FileConfiguration config);

    protected void saveConfig(FileConfiguration config) {
        File file = getFile();

        try {
            config.save(file);
        } catch (IOException ex) {
            log(Level.WARNING, "Failed to save configuration file: " + fileName);
        }
    }

    private YamlConfiguration loadDefaults() {
        // This is only called after hasResource passed, so the resource stream is present.
        return YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(fileName), StandardCharsets.UTF_8));
    }

    private File getFile() {
        return new File(plugin.getDataFolder().getAbsolutePath(), fileName);
    }
}
