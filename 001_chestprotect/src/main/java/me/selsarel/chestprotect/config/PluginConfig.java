/*
 * Holds the plugin's YAML configuration as a lazily created singleton. During validation it turns
 * raw sections into typed values: player flags and their defaults, valid protection flags, enabled
 * protection flags and sound settings. Accessors read stored values by key, and isWorldEnabled
 * checks a world against the configured list.
 */
package me.selsarel.chestprotect.config;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.player.flag.PlayerFlag;
import me.selsarel.chestprotect.api.protection.flag.ProtectionFlag;
import me.selsarel.chestprotect.util.TextUtil;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class PluginConfig extends YamlConfigFile {
    private static PluginConfig instance;

    private PluginConfig(ChestProtect plugin) {
        super(plugin, plugin.getDataFolder().getAbsolutePath(), "config", "[Config]");
        reload();
    }

    public static PluginConfig loadValues() {
        // Returns the shared instance, which stays null until getOrCreate has run.
        return instance;
    }

    public static PluginConfig getInstance() {
        return instance;
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public Set getIntList(String key) {
        return getSet(key);
    }

    public List getStringList(String key) {
        return getNullableList(key);
    }

    public String getOptionalString(String key) {
        // An absent key gives null; otherwise the stored string is returned.
        return hasValue(key) ? getStringValue(key) : null;
    }

    public long getSeconds(String key) {
        return getTime(key);
    }

    public NamespacedKey getKey(String key) {
        return getNamespacedKey(key);
    }

    public double getNumber(String key) {
        return getDouble(key);
    }

    public static PluginConfig getOrCreate(ChestProtect plugin) {
        // Only the first call builds the config; later calls return the same instance whatever
        // plugin is passed.
        if (instance == null) {
            instance = new PluginConfig(plugin);
        }

        return instance;
    }

    @Override
    public ConfigMode getMode() {
        return ConfigMode.NORMAL;
    }

    @Override
    public void addEntries(ImmutableMap.Builder builder) {
    }

    @Override
    protected void validate(boolean save) {
        FileConfiguration cfg = this.loadConfig();
        Set defaults = new HashSet();
        // Both the "player.setting" and "protection.setting" sections must exist, because
        // getConfigurationSection gives null for a missing path and the result is used directly.
        Iterator settingFlag = cfg.getConfigurationSection("player.setting").getKeys(false).iterator();

        while(settingFlag.hasNext()) {
            String key = (String)settingFlag.next();

            PlayerFlag flag;
            try {
                // Keys that name no PlayerFlag are skipped silently. For a valid key, its
                // ".default" boolean decides whether the flag joins the defaults set.
                flag = PlayerFlag.valueOf(TextUtil.toUpper(key));
            } catch (IllegalArgumentException e) {
                continue;
            }

            if (this.getBoolean("player.setting." + key + ".default")) {
                defaults.add(flag);
            }
        }

        // The full list always holds every PlayerFlag, whatever keys the section contains.
        this.setList("player.settings", Arrays.asList(PlayerFlag.values()));
        this.setSet("player.settings.default", defaults);
        List defaultsProt = new ArrayList();
        Iterator protectionKeys = cfg.getConfigurationSection("protection.setting").getKeys(false).iterator();

        while(protectionKeys.hasNext()) {
            String key = (String)protectionKeys.next();

            ProtectionFlag flag2;
            try {
                // Invalid protection keys are logged and left out, so "protection.settings" lists
                // only keys that parse as a ProtectionFlag.
                flag2 = ProtectionFlag.valueOf(key.toUpperCase());
            } catch (IllegalArgumentException e) {
                this.log(Level.WARNING, "Invalid setting id: " + key);
                continue;
            }

            defaultsProt.add(flag2);
        }

        this.setList("protection.settings", defaultsProt);
        this.runSafely("protection.setting.*", () -> {
            List fulllist = new ArrayList();
            Iterator keys = cfg.getConfigurationSection("protection.setting").getKeys(false).iterator();

            // Collects only flags whose ".enabled" value is true. The inner loop skips disabled
            // keys, and an enabled but invalid key is logged and skipped. As a result, a bad
            // enabled key such as "foo" is warned about twice, once here and once in the loop
            // above.
            while(true) {
                String k;
                ProtectionFlag flag3 = null;

                do {
                    do {
                        if (!keys.hasNext()) {
                            this.setList("protection.settings.default", fulllist);
                            return;
                        }

                        k = (String)keys.next();
                    } while(!this.getBoolean("protection.setting." + k + ".enabled"));

                    k = k.toUpperCase();

                    try {
                        flag3 = ProtectionFlag.valueOf(k);
                    } catch (IllegalArgumentException e) {
                        this.log(Level.WARNING, "Invalid protection setting: " + k);
                    }
                } while(flag3 == null);

                fulllist.add(flag3);
            }
        });
        this.registerNamespacedKeys(new String[]{"o"});
        ConfigurationSection soundSection = cfg.getConfigurationSection("protection.sound");
        if (soundSection != null) {
            // getValues(true) also walks nested paths, and each key is lowercased under
            // "protection.sound". For example, "Open: block_chest_open" stores
            // Sound.BLOCK_CHEST_OPEN at "protection.sound.open".
            Iterator soundEntries = soundSection.getValues(true).entrySet().iterator();

            while(soundEntries.hasNext()) {
                Map.Entry entry = (Map.Entry)soundEntries.next();
                String key = "protection.sound." + ((String)entry.getKey()).toLowerCase();

                try {
                    this.setValue(key, Sound.valueOf(entry.getValue().toString().toUpperCase()));
                } catch (Exception e) {
                    this.log(Level.WARNING, "Invalid sound. It's not compatible with your server version. Please edit config. This is not a plugin issue. Option: " + key);
                    // Any value that fails to parse is replaced by a fallback sound, so every
                    // listed key still holds a Sound.
                    this.setValue(key, Sound.BLOCK_GRASS_STEP);
                }
            }
        }

    }

    public boolean isWorldEnabled(World world) {
        Collection worlds = this.getWorlds();
        // World names must match exactly as listed; a "*" entry enables every world.
        return worlds.contains(world.getName()) || worlds.contains("*");
    }

    public List getWorlds() {
        return this.getList("general.worlds");
    }
}
