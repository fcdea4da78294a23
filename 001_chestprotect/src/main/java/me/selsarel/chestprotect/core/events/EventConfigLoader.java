/*
 * Loads the events YAML config into Event objects and serves them by case-insensitive name.
 * applyConfig rebuilds the map from each events.<name> section. It parses the cancel expression,
 * the commands.condition expression and each numbered entry under commands.groups.<group> into a
 * CommandGroup. Entries, groups and events that end up empty are dropped, so every stored Event
 * has at least one group holding at least one CommandGroup. All expressions go through
 * parseCondition, which logs bad ones and returns null instead of throwing.
 */
package me.selsarel.chestprotect.core.events;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import me.selsarel.chestprotect.config.ConfigMode;
import me.selsarel.chestprotect.config.YmlConfig;
import me.selsarel.chestprotect.core.events.expression.Condition;
import me.selsarel.chestprotect.core.events.handler.ActionHandler;
import me.selsarel.chestprotect.core.events.handler.ConditionWrapper;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.gui.config.GuiConfig;
import me.selsarel.chestprotect.util.TextUtil;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.jetbrains.annotations.Nullable;

public class EventConfigLoader extends YmlConfig implements EventRegistry {
    /**
     * Keys are lower-cased event names, matching the lower-cased lookup in getEvent.
     */
    private final Map<String, Event> events = new HashMap();

    public EventConfigLoader() {
        super(PluginCore.getInstance().getPlugin(), "events");
        this.load();
    }

    @Override
    @Nullable
    public Event getEvent(String event) {
        // Lower-casing the argument makes lookups case-insensitive, so "Foo" and "foo" find the
        // same event; unknown names give null.
        return this.events.get(TextUtil.toLower(event));
    }

    @Override
    public ConfigMode getMode() {
        return ConfigMode.NORMAL;
    }

    @Override
    public void addEntries(ImmutableMap.Builder placeholders) {
    }

    @Override
    protected void applyConfig(FileConfiguration cfg) {
        // Clearing first means a reload drops events removed from the file instead of keeping
        // stale ones.
        this.events.clear();
        ConfigurationSection section = cfg.getConfigurationSection("events");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                ConfigurationSection evtSection = section.getConfigurationSection(key);
                if (evtSection == null) {
                    continue;
                }

                // Empty is not allowed here, so a missing cancel key yields null and the event
                // gets no cancel wrapper; a cancel expression that fails to parse ends the same
                // way after a warning.
                Condition cancelIf = this.parseCondition(evtSection.getString("cancel", ""), false);
                // An empty commands.condition becomes always true; only a parse failure gives
                // null, which skips the whole event.
                Condition condition = this.parseCondition(evtSection.getString("commands.condition", ""), true);
                if (condition == null) {
                    continue;
                }

                ConfigurationSection groupsSection = evtSection.getConfigurationSection("commands.groups");
                Map<String, List<ActionHandler>> groups = new HashMap();
                if (groupsSection != null) {
                    for (String groupKey : groupsSection.getKeys(false)) {
                        ConfigurationSection section2 = groupsSection.getConfigurationSection(groupKey);
                        if (section2 != null) {
                            List<ActionHandler> actions = new ArrayList();

                            for (String index : section2.getKeys(false)) {
                                ConfigurationSection section3 = section2.getConfigurationSection(index);
                                // enabled defaults to true, so entries without the key are active.
                                if (section3 != null && section3.getBoolean("enabled", true)) {
                                    Condition condition2 = this.parseCondition(section3.getString("condition", ""), true);
                                    // An entry whose condition fails to parse is dropped without
                                    // affecting the other entries in its group.
                                    if (condition2 != null) {
                                        List commands = GuiConfig.processLines(section3.getStringList("commands"));
                                        // Entries with no command lines after processing add
                                        // nothing.
                                        if (!commands.isEmpty()) {
                                            actions.add(new CommandGroup(condition2, commands));
                                        }
                                    }
                                }
                            }

                            if (!actions.isEmpty()) {
                                // Group keys are lower-cased here, while Event.fire looks them up
                                // verbatim in the event's variable map.
                                groups.put(TextUtil.toLower(groupKey), actions);
                            }
                        }
                    }
                }

                // Events with no usable group are not registered, so getEvent returns null for
                // them.
                if (!groups.isEmpty()) {
                    this.events.put(TextUtil.toLower(key), new Event(condition, cancelIf == null ? null : new ConditionWrapper(cancelIf), groups));
                }
            }
        }
    }

    /**
     * Parses a condition; an empty expression yields an always-true condition if {@code allowEmpty} is set, otherwise null.
     */
    @Nullable
    protected Condition parseCondition(String raw, boolean allowEmpty) {
        // All spaces are removed before parsing, including those inside quoted text, so "a b" in
        // quotes is compared as "ab".
        String condition = raw.replace(" ", "");
        if (condition.isEmpty()) {
            // Returns Boolean true for any player and context.
            return allowEmpty ? (entity, context) -> {
                return true;
            } : null;
        } else {
            try {
                return Condition.parse(condition);
            } catch (Throwable e) {
                this.log(Level.WARNING, "Invalid condition: " + condition + " Error: " + e.getMessage());
                return null;
            }
        }
    }
}
