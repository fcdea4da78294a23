package me.selsarel.chestprotect.config;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Base for plugin configs. In BASIC mode, subclasses supply entries that load writes over the
 * file's own values.
 */
public abstract class BaseConfig {

    protected static final String basicModeNote = "UNEDITABLE - BASIC MODE ENABLED. Not editable until \"basic-mode\" in config.yml is disabled.";

    public abstract ConfigMode getMode();

    public abstract void addEntries(ImmutableMap.Builder builder);

    /**
     * Sets a value in the configuration and marks it with the basic mode note
     * as inline comment, where the server supports inline comments.
     */
    protected void setConfigValue(FileConfiguration config, String key, Object value) {
        config.set(key, value);

        // Older server APIs lack setInlineComments. The error is swallowed so the value is still
        // set, just without the note.
        try {
            config.setInlineComments(key, Collections.singletonList(basicModeNote));
        } catch (NoSuchMethodError ignored) {
        }
    }
}
