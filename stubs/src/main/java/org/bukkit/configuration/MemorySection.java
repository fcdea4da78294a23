// Stand-in for the Minecraft server API (no registry serves a server): an in-memory section addressed by dotted paths.
package org.bukkit.configuration;

import java.util.*;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Map<String, List<String>> comments = new HashMap<>(), inlineComments = new HashMap<>();
    private final Configuration root;
    private final ConfigurationSection parent;
    private final String path, fullPath;

    protected MemorySection() {
        this.root = (Configuration) this;
        this.parent = null;
        this.path = "";
        this.fullPath = "";
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        this.parent = parent;
        this.root = parent.getRoot();
        this.path = path;
        this.fullPath = parent.getCurrentPath().isEmpty() ? path : parent.getCurrentPath() + "." + path;
    }

    private boolean copyDefaults() {
        return root instanceof org.bukkit.configuration.file.FileConfiguration f && f.options().copyDefaults();
    }

    @Override public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(getValues(deep).keySet()); }

    @Override public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        ConfigurationSection defs = copyDefaults() ? getDefaultSection() : null;
        if (defs != null) out.putAll(defs.getValues(deep));
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof ConfigurationSection s) {
                s.getValues(true).forEach((k, v) -> out.put(e.getKey() + "." + k, v));
            }
        }
        return out;
    }

    @Override public boolean contains(String path) { return get(path) != null; }
    /**
     * copyDefaults is not checked here; in the real class, with copyDefaults on, isSet also counts
     * values found only in the defaults.
     */
    @Override public boolean isSet(String path) { return get(path, null) != null; }
    @Override public String getCurrentPath() { return fullPath; }
    @Override public String getName() { return path; }
    @Override public Configuration getRoot() { return root; }
    @Override public ConfigurationSection getParent() { return parent; }

    @Override public ConfigurationSection getDefaultSection() {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : fullPath.isEmpty() ? defaults : defaults.getConfigurationSection(fullPath);
    }

    @Override public void addDefault(String path, Object value) {
        root.addDefault(fullPath.isEmpty() ? path : fullPath + "." + path, value);
    }

    private Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    @Override public Object get(String path) { return get(path, getDefault(path)); }

    @Override public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        MemorySection section = this;
        int i;
        // Paths always split on '.', while the real class takes the separator from the root's
        // options.
        while ((i = path.indexOf('.')) >= 0) {
            if (!(section.map.get(path.substring(0, i)) instanceof MemorySection next)) return def;
            section = next;
            path = path.substring(i + 1);
        }
        Object value = section.map.get(path);
        return value == null ? def : value;
    }

    @Override public void set(String path, Object value) {
        int i = path.lastIndexOf('.');
        MemorySection section = this;
        if (i >= 0) {
            Object s = get(path.substring(0, i), null);
            if (!(s instanceof MemorySection)) {
                if (value == null) return;
                s = createSection(path.substring(0, i));
            }
            section = (MemorySection) s;
        }
        String key = path.substring(i + 1);
        if (value == null) section.map.remove(key);
        else section.map.put(key, value);
    }

    @Override public ConfigurationSection createSection(String path) {
        int i = path.indexOf('.');
        if (i >= 0) {
            ConfigurationSection head = get(path.substring(0, i), null) instanceof ConfigurationSection s ? s : createSection(path.substring(0, i));
            return head.createSection(path.substring(i + 1));
        }
        MemorySection section = new MemorySection(this, path);
        map.put(path, section);
        return section;
    }

    @Override public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> e : values.entrySet()) {
            if (e.getValue() instanceof Map<?, ?> m) section.createSection(e.getKey().toString(), m);
            else section.set(e.getKey().toString(), e.getValue());
        }
        return section;
    }

    @Override public String getString(String path) { Object d = getDefault(path); return getString(path, d == null ? null : d.toString()); }
    @Override public String getString(String path, String def) {
        Object v = get(path, def);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }
    @Override public boolean isString(String path) { return get(path) instanceof String; }

    private static Double number(Object v) {
        if (v instanceof Number n) return n.doubleValue();
        try { return v == null ? null : Double.valueOf(v.toString().trim()); } catch (NumberFormatException e) { return null; }
    }

    @Override public int getInt(String path) { return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0); }
    /**
     * A numeric string such as "12" gives 12 here, and "3.7" gives 3, while the real getInt,
     * getLong and getDouble return def for any value that is not a Number.
     */
    @Override public int getInt(String path, int def) {
        Object v = get(path, def);
        if (v instanceof Number n) return n.intValue();
        Double d = number(v);
        return d == null ? def : d.intValue();
    }
    @Override public long getLong(String path) { return getLong(path, getDefault(path) instanceof Number n ? n.longValue() : 0L); }
    @Override public long getLong(String path, long def) {
        Object v = get(path, def);
        if (v instanceof Number n) return n.longValue();
        Double d = number(v);
        return d == null ? def : d.longValue();
    }
    @Override public double getDouble(String path) { return getDouble(path, getDefault(path) instanceof Number n ? n.doubleValue() : 0D); }
    @Override public double getDouble(String path, double def) {
        Double d = number(get(path, def));
        return d == null ? def : d;
    }
    @Override public boolean getBoolean(String path) { return getBoolean(path, getDefault(path) instanceof Boolean b && b); }
    @Override public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }

    @Override public List<?> getList(String path) { return getList(path, getDefault(path) instanceof List<?> l ? l : null); }
    @Override public List<?> getList(String path, List<?> def) { return get(path, def) instanceof List<?> l ? l : def; }

    @Override public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) for (Object o : list) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(o.toString());
        return out;
    }

    @Override public List<Integer> getIntegerList(String path) {
        List<Integer> out = new ArrayList<>();
        List<?> list = getList(path);
        // A Character is read as the number its text spells or else skipped, and "2.9" gives 2;
        // the real getIntegerList adds the character's code and skips strings that Integer.valueOf
        // rejects.
        if (list != null) for (Object o : list) { Double d = number(o); if (d != null) out.add(d.intValue()); }
        return out;
    }

    @Override public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) for (Object o : list) if (o instanceof Map<?, ?> m) out.add(m);
        return out;
    }

    @Override public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path, null);
        if (v instanceof ConfigurationSection s) return s;
        return get(path) instanceof ConfigurationSection ? createSection(path) : null;
    }
    @Override public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    private String full(String path) { return fullPath.isEmpty() ? path : fullPath + "." + path; }
    private MemorySection rootSection() { return (MemorySection) root; }
    /**
     * Comments live in one map on the root, keyed by full path, and they stay there even for unset
     * paths and after the value is removed. The real class attaches them to the stored value, so
     * setComments on an unset path does nothing there.
     */
    @Override public List<String> getComments(String path) { return rootSection().comments.getOrDefault(full(path), new ArrayList<>()); }
    @Override public List<String> getInlineComments(String path) { return rootSection().inlineComments.getOrDefault(full(path), new ArrayList<>()); }
    @Override public void setComments(String path, List<String> c) { rootSection().comments.put(full(path), c == null ? new ArrayList<>() : new ArrayList<>(c)); }
    @Override public void setInlineComments(String path, List<String> c) { rootSection().inlineComments.put(full(path), c == null ? new ArrayList<>() : new ArrayList<>(c)); }

    @Override public String toString() { return getClass().getSimpleName() + "[path='" + fullPath + "']"; }
}
