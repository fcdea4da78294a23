// Stand-in for the Minecraft server API (no registry serves a server): YAML configuration, parsed and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    private Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(options.indent());
        dump.setWidth(4096);
        LoaderOptions load = new LoaderOptions();
        load.setMaxAliasesForCollections(Integer.MAX_VALUE);
        load.setCodePointLimit(Integer.MAX_VALUE);
        return new Yaml(new SafeConstructor(load), new Representer(dump), dump, load);
    }

    @Override public String saveToString() {
        StringBuilder out = new StringBuilder();
        // Comments set with setComments or setInlineComments are never written, and parseComments
        // is ignored; the real class writes them as block and inline comments when parseComments
        // is on.
        if (!options.header().isEmpty()) for (String line : options.header().split("\n", -1)) out.append(line.isEmpty() ? "#" : "# " + line).append('\n');
        Map<String, Object> values = toMap(this);
        if (!values.isEmpty()) out.append(yaml().dump(values));
        return out.toString();
    }

    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        section.getValues(false).forEach((k, v) -> out.put(k, v instanceof ConfigurationSection s ? toMap(s) : v));
        return out;
    }

    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Object data;
        try {
            // Comments in the text are dropped, rather than kept as section comments and header as
            // the real class does with parseComments on.
            data = yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        map.clear();
        if (data == null) return;
        if (!(data instanceof Map<?, ?> m)) throw new InvalidConfigurationException("Top level is not a Map.");
        m.forEach((k, v) -> {
            if (v instanceof Map<?, ?> sub) createSection(String.valueOf(k), sub);
            else set(String.valueOf(k), v);
        });
    }

    @Override public YamlConfigurationOptions options() { return options; }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
