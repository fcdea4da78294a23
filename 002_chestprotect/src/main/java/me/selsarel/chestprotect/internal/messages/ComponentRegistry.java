/*
 * Keeps plugin components in a map keyed by the lower-cased string form of their key and starts
 * each one as it is registered.
 */
package me.selsarel.chestprotect.internal.messages;

import java.util.HashMap;
import java.util.Map;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.internal.menu.config.ReloadableComponent;
import me.selsarel.chestprotect.util.TextUtils;

public class ComponentRegistry {

    public final Map<String, PluginComponent> components = new HashMap<>();
    public PluginComponent parent;

    public void register(PluginComponent component) {
        // Components are stored under their lower-case key
        this.components.put(TextUtils.toLower(component.getKey().toString()), component);

        // A Language reloads at once, even if it is also reloadable; any other reloadable
        // component is initialised now and its reload is passed to ChestProtect2.runLater.
        // Registering the same key again replaces the earlier entry.
        if (component instanceof Language) {
            ((Language) component).reload();
        } else if (component instanceof ReloadableComponent) {
            ReloadableComponent comp = (ReloadableComponent) component;
            comp.init();
            ChestProtect2.runLater(comp::reload, true);
        }
    }
}
