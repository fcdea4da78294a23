/*
 * Loads one YAML config file into typed in-memory maps and serves lookups by lowercased key. When
 * the file already exists, the constructor rebuilds it from the bundled default of the same name.
 * The default supplies the layout and comments, the user's existing value lines are kept, and
 * options the user lacked are added and written to the changelog. loadValues then sorts every leaf
 * of the file into values, lists, sets, times or sounds according to its key suffix. Each instance
 * registers itself in a static collection, so reloadAll can re-run createDefaultFile, loadValues
 * and the checker on all of them.
 */
package me.selsarel.chestprotect.config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.config.ConfigAccess;
import me.selsarel.chestprotect.core.config.range.RangeList;
import me.selsarel.chestprotect.core.config.range.Range;
import me.selsarel.chestprotect.config.rule.LimitType;
import me.selsarel.chestprotect.util.ColorUtils;
import me.selsarel.chestprotect.util.FileUtils;
import me.selsarel.chestprotect.util.TextUtil;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Deprecated
public class ConfigHandler implements ConfigAccess {

    /**
     * The constructor adds every handler here as its last step, and nothing in this class removes
     * one; reloadAll walks this collection.
     */
    private static final Collection instances = new ArrayList<>();
    /**
     * Scalar options, keyed by the lowercased dotted path after loadValues has applied its suffix
     * rules. loadNumber also replaces entries here with an int and stores a LimitType under path +
     * ".nm".
     */
    private final Map values = new HashMap<>();
    /**
     * Durations in seconds, keyed by the lowercased option with "_time" removed. Only putTime and
     * setTime fill it, and loadValues does not clear it.
     */
    private final Map times = new HashMap<>();
    /**
     * Filled only by registerKeys and never cleared by loadValues, so registered keys survive a
     * reload.
     */
    private final Map keys = new HashMap<>();
    private final Map sets = new HashMap<>();
    private final Map lists = new HashMap<>();
    /**
     * Filled only through setMap; loadValues does not clear it.
     */
    private final Map maps = new HashMap<>();
    /**
     * Filled only through setMaterial; loadValues does not clear it.
     */
    private final Map materials = new HashMap<>();
    private final Plugin plugin;
    private final String logPrefix;
    /**
     * Includes the ".yml" extension; folder and fileName together locate the file for every disk
     * read and write.
     */
    private final String fileName;
    private final String folder;
    /**
     * Parsed sound effects, keyed by the option name with any "sounds." prefix and "_sound" suffix
     * removed.
     */
    private final Map sounds = new HashMap<>();
    /**
     * Optional validation callback set by setChecker and re-run by checkConfig after each reload.
     */
    private Runnable configChecker;

    public ConfigHandler(Plugin plugin, String folder, String file2, String logPrefix) {
        this.plugin = plugin;
        this.logPrefix = logPrefix;
        this.folder = folder;
        // The caller passes the name without its extension. The same name is used both for the
        // file on disk and for the bundled resource.
        String file = file2 + ".yml";
        this.fileName = file;
        File config = new File(folder, file);
        if (config.exists()) {
            BufferedReader reader = null;
            BufferedReader tempReader = null;
            PrintWriter writer = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(config), StandardCharsets.UTF_8));
                List lines = FileUtils.readLines(reader);
                reader.close();
                // Insertion order matters here. The "_list" merge below walks these entries in
                // file order and expects the item lines to follow their header directly.
                Map currentConfig = new LinkedHashMap<>();
                int index = 0;
                for (String line : (List<String>) lines) {
                    String content = line.replaceFirst("\\s++$", ""); //remove trailing whitespace
                    //Ignore comment lines
                    if (content.startsWith("#")) {
                        continue;
                    }
                    // The key is the text before the first colon with its indentation kept, so "
                    // delay: 5" is stored under "  delay".
                    String[] split = content.split(":");
                    String name = split[0];
                    if (name.endsWith(":")) {
                        name = name.substring(0, name.length() - 1);
                    }
                    //List Content for list under _list
                    if (name.endsWith("_list")) {
                        // A header line such as "blocked_list:" is stored whole under its key. Its
                        // items follow as separate "-" entries.
                        currentConfig.put(name, line);
                    } else {
                        String firstOfSplit = name.trim();
                        if (firstOfSplit.startsWith("-")) {
                            // Item keys get a running index so that equal items don't overwrite
                            // each other and their order is kept. For example, "- stone" and "-
                            // dirt" become "- stone_0" and "- dirt_1".
                            currentConfig.put(firstOfSplit + "_" + index++, line);
                        } else if (split.length != 1) {
                            currentConfig.put(name, line);
                        }
                    }
                }
                // The bundled copy inside the plugin jar is the reference. It decides which
                // options exist and in what order they are written.
                tempReader = new BufferedReader(new InputStreamReader(this.plugin.getResource(file), StandardCharsets.UTF_8));
                List defaultConfig = FileUtils.readLines(tempReader);
                tempReader.close();
                // Used only to warn about duplicate keys in the default file. Names are compared
                // with their indentation kept.
                Set configKeys = new HashSet<>();

                for (String line2 : (List<String>) defaultConfig) {
                    String content = line2.replaceFirst("\\s++$", ""); //remove trailing whitespace
                    // Skips blank lines and section headers, since only lines that carry a value
                    // can be duplicate options.
                    if (!content.replace(" ", "").isEmpty() && !content.endsWith(":")) {
                        String name = content.split(":")[0];

                        if (name.trim().startsWith("#") || name.trim().startsWith("-")) {
                            continue;
                        }

                        if (configKeys.contains(name)) {
                            log(Level.WARNING, "The config file (" + file + ") includes a duplicate value: " + name);
                            continue;
                        }
                        configKeys.add(name);
                    }
                }

                // Opening this stream truncates the user's file. From here on, the whole file is
                // rewritten from the default's layout, using the user lines collected in
                // currentConfig.
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(config), StandardCharsets.UTF_8)));
                // Lines from the default that the user file lacked; they are counted and written
                // to the changelog after the rewrite.
                List newConfig = new ArrayList<>();
                // ok means a "_list" header was just written, so the "-" lines that follow in the
                // default belong to it. contentMatched means the user's own items were written, so
                // the default's items must be skipped.
                boolean ok = false;
                boolean contentMatched = false;

                // Second pass over the default. Output order, sections and comments come from the
                // default, and a user line replaces a default line only when their keys match.
                for (String line : (List<String>) defaultConfig) {
                    String content = line.replaceFirst("\\s++$", ""); //remove trailing whitespace
                    if (content.replace(" ", "").isEmpty()) {
                        writer.println("");
                        continue;
                    }
                    String[] split = content.split(":");
                    String name = split[0];
                    if (name.endsWith(":")) {
                        name = name.substring(0, name.length() - 1);
                    }

                    String firstOfSplit = name.trim();
                    if (firstOfSplit.startsWith("#")) {
                        // The first pass dropped the user's comment lines, so only the default's
                        // comments end up in the rewritten file.
                        writer.println(line); // Print comment lines from default file.
                    } else {
                        if (name.endsWith("_list")) {
                            ok = false;
                            contentMatched = false;
                            // Finds the matching header among the user's entries, writes it, then
                            // copies the "-" entries after it until a key without "-" appears. For
                            // example, user entries "blocked_list:", "- stone_0", "- dirt_1",
                            // "other" produce the header plus "- stone" and "- dirt".
                            for (Map.Entry entry : (Set<Map.Entry>) currentConfig.entrySet()) {
                                if (ok) {
                                    if (!((String) entry.getKey()).startsWith("-")) {
                                        break;
                                    }

                                    writer.println((String) entry.getValue());
                                    contentMatched = true;
                                } else if (((String) entry.getKey()).equals(name)) {
                                    // An inline empty list such as "blocked_list: []" has no item
                                    // lines. It is written as matched, so the default's items are
                                    // left out.
                                    if (!((String) entry.getValue()).replace(" ", "").endsWith("[]")) {
                                        writer.println((String) entry.getValue());
                                        ok = true;
                                    } else {
                                        writer.println((String) entry.getValue());
                                        ok = true;
                                        contentMatched = true;
                                        break;
                                    }
                                }
                            }

                            // The user file has no such header. The default header is written and
                            // counted as new, and ok with contentMatched false lets the default's
                            // items follow it.
                            if (!ok) {
                                newConfig.add(line);
                                writer.println(line);
                                ok = true;
                                contentMatched = false;
                            }
                            // Skipping the flag reset at the bottom of the loop keeps ok and
                            // contentMatched alive for the item lines that come next.
                            continue;
                        }
                        if (firstOfSplit.startsWith("-")) {
                            // A default item is written only when the preceding header came from
                            // the default, or when the user's header had no items after it.
                            if (ok && !contentMatched) {
                                writer.println(line);
                            }
                            // Again skips the reset, so that a run of several items is all handled
                            // under the same header state.
                            continue;
                        }
                        // Section headers always come from the default.
                        if (content.endsWith(":")) {
                            writer.println(line);
                        } else {
                            // Matched by the indented name. The user's line is written verbatim,
                            // so its value, quoting and any trailing comment are kept.
                            String read = (String) currentConfig.get(name);
                            if (read == null) {
                                newConfig.add(line);
                                writer.println(line);
                            } else {
                                writer.println(read);
                            }
                        }
                    }
                    // Any other kind of line ends a list block, so the flags are cleared before
                    // the next line.
                    ok = false;
                    contentMatched = false;
                }

                writer.flush();
                writer.close();
                this.plugin.reloadConfig();
                // The changelog gets one heading for this file and one "+ Option" line for each
                // added default line.
                if (!newConfig.isEmpty()) {
                    log(Level.INFO, "Added " + newConfig.size() + " new value(s) to the config file (" + file + "). More info -> /plugins/" + this.plugin.getName() + "/changelog.txt");
                    PluginCore.appendChangelog(this.plugin, "", "--> Config file (" + file + "):");
                    for (String line : (List<String>) newConfig) {
                        PluginCore.appendChangelog(this.plugin, "+ Option: " + line);
                    }
                }
            } catch (Exception e) {
                // On any failure the open streams are closed and the error is logged. Construction
                // still continues to loadValues with whatever is on disk.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                if (tempReader != null) {
                    try {
                        tempReader.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                e.printStackTrace();
                log(Level.INFO, "Failed to update config file. Please send error to support.");
            }
        } else {
            // No user file yet, so the bundled default is copied out unchanged.
            createDefaultFile();
        }

        // Runs after the merge so that the maps reflect the rewritten file.
        loadValues();
        instances.add(this);
    }

    /**
     * Reloads every handler built so far, in construction order.
     */
    public static void reloadAll() {
        instances.forEach((Consumer<ConfigHandler>) ConfigHandler::reload);
    }

    /**
     * Converts a config value to whole seconds. A string ending in d, h or m uses that unit and
     * any other trailing letter means seconds: "5m" gives 300, "2h" gives 7200 and "30s" gives 30.
     * A plain numeric string is seconds. A Double is truncated, an Integer is widened, and null
     * gives 0.
     */
    public static long parseSeconds(String option, Object value) {
        long convertedValue;

        if (value != null) { //raw time format -> parse to time from configuration

            if (value instanceof String) { //if string
                String stringValue = (String) value; //convert into string
                // A one-character string gets no unit, so "5" is read as plain seconds. A lone "m"
                // fails to parse as a number and gives 0.
                Character lastChar = stringValue.length() > 1 ? stringValue.charAt(stringValue.length() - 1) : null;

                TimeUnit unit;
                long parsedLong;
                if (lastChar != null && Character.isLetter(lastChar)) {  //and has time unit behind value (5m)

                    switch (TextUtil.toLower(lastChar.toString())) {
                        case "d":
                            unit = TimeUnit.DAYS;
                            break;
                        case "h":
                            unit = TimeUnit.HOURS;
                            break;
                        case "m":
                            unit = TimeUnit.MINUTES;
                            break;
                        default:
                            unit = TimeUnit.SECONDS;
                    }
                    try {
                        parsedLong = Long.parseLong(stringValue.substring(0, stringValue.length() - 1));
                    } catch (NumberFormatException e) { //Invalid number
                        PluginCore.logWarning("Invalid time format detected. Please edit your config. Option: " + option + " Invalid: " + stringValue);
                        // The number before the unit failed to parse. For d, h or m this falls
                        // back to one of that unit, for example "xh" gives 3600. Any other letter
                        // falls back to 60 seconds.
                        parsedLong = unit != TimeUnit.SECONDS ? 1 : 60;
                    }
                } else { //no time unit, so seconds
                    unit = TimeUnit.SECONDS;
                    try {
                        parsedLong = Long.parseLong(stringValue);
                    } catch (NumberFormatException e) {
                        PluginCore.logWarning("Invalid time format detected. Using default instead. Please edit your config. Option: " + option + " Invalid: " + stringValue);
                        parsedLong = 0;
                    }
                }
                convertedValue = TimeUnit.SECONDS.convert(parsedLong, unit);
            } else {
                try {
                    if (value instanceof Double) {
                        convertedValue = ((Double) value).longValue();
                    } else if (value instanceof Integer) {
                        convertedValue = ((Integer) value).longValue();
                    } else {
                        // The cast only succeeds for a Long. Any other type, such as a Boolean,
                        // throws ClassCastException, which is logged below and gives 0.
                        convertedValue = (long) value;
                    }
                } catch (ClassCastException e) {
                    PluginCore.logWarning("Failed to calculate time (" + option + "). THIS IS NOT A PLUGIN ISSUE. EXPECTED VALUE: NUMBER - Please configure this option correctly. Message: " + e.getMessage());
                    convertedValue = 0;
                }
            }
        } else {
            convertedValue = 0;
        }
        return convertedValue;
    }

    /**
     * Returns the stored object unconverted, or null when the key is absent.
     */
    public Object getRaw(String option) {
        return this.values.get(TextUtil.toLower(option));
    }

    /**
     * A missing key gives false. A non-Boolean value logs a warning and also gives false.
     */
    public boolean readBoolean(String path) {
        Object object = this.values.get(TextUtil.toLower(path));
        try {
            return object != null && (boolean) object;
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Boolean (true or false) | You need to edit this setting: " + path + " Message: " + e.getMessage());
            return false;
        }
    }

    /**
     * Parses the string form of the option as a hex color. When parsing throws, a warning is
     * logged and white is returned instead.
     */
    public Color getColor(String path) {
        Color color = null;
        try {
            color = ColorUtils.hexToColor(getString(path));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            log(Level.WARNING, "Invalid color code: " + getString(path) + " Option: " + path);
            color = Color.WHITE; //avoid issues
        }
        return color;
    }

    /**
     * Accepts a Double or an Integer. Any other type, such as Long or String, logs a warning and
     * gives 0.
     */
    public double readDouble(String path) {
        Object object = this.values.get(TextUtil.toLower(path));
        if (object == null) {
            return 0;
        }
        try {
            return object instanceof Double ? (double) object : ((Integer) object).doubleValue();
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Double | You need to edit this setting: " + path + " Message: " + e.getMessage());
            return 0;
        }
    }

    /**
     * A Double is truncated, so 2.9 gives 2. Any other type logs a warning with a stack trace and
     * gives 0.
     */
    public int readInt(String path) {
        Object object = this.values.get(TextUtil.toLower(path));
        if (object == null) {
            return 0;
        }
        try {
            return object instanceof Integer ? (int) object : ((Double) object).intValue();
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Integer (number) | You need to edit this setting: " + path);
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A missing key gets a fresh empty list that is not stored, so adding to it does not change
     * the config.
     */
    public List getList(String key) {
        List list = (List) this.lists.get(TextUtil.toLower(key));
        return list != null ? list : new ArrayList();
    }

    /**
     * Accepts a Long or an Integer. A Double or any other type logs a warning and gives 0.
     */
    public long getLong(String path) {
        Object object = this.values.get(TextUtil.toLower(path));
        if (object == null) {
            return 0;
        }
        try {
            return object instanceof Long ? (long) object : ((Integer) object).longValue();
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Long | You need to edit this setting: " + path + " Message: " + e.getMessage());
            return 0;
        }
    }

    /**
     * A missing key gets a fresh empty map that is not stored.
     */
    public Map getMap(String key) {
        Map map = (Map) this.maps.get(TextUtil.toLower(key));
        return map != null ? map : new HashMap();
    }

    /**
     * Returns null unless setMaterial stored a value for this key.
     */
    public Material getMaterial(String key) {
        return (Material) this.materials.get(TextUtil.toLower(key));
    }

    /**
     * Returns null unless registerKeys created this key.
     */
    public NamespacedKey getKey(String key) {
        return (NamespacedKey) this.keys.get(TextUtil.toLower(key));
    }

    /**
     * loadNumber stores the LimitType under the option path plus ".nm", so callers pass that key,
     * for example "limits.max.nm".
     */
    public LimitType getLimit(String type) {
        return (LimitType) this.values.get(TextUtil.toLower(type));
    }

    /**
     * A missing key gets a fresh empty set that is not stored.
     */
    public Set getSet(String option) {
        Set set = (Set) this.sets.get(TextUtil.toLower(option));
        return set != null ? set : new HashSet();
    }

    /**
     * A missing key returns a placeholder message that names the key, not null. Use
     * getStringOrNull when absence must be detected.
     */
    public String getString(String key) {
        Object object = this.values.get(TextUtil.toLower(key));
        try {
            return object != null ? object.toString() : ("String " + key + " not found.");
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word) | You need to edit this setting: " + key + " Message: " + e.getMessage());
            return null;
        }
    }

    public List getListOrEmpty(String key) {
        List list = (List) this.lists.get(TextUtil.toLower(key));
        return list != null ? list : new ArrayList();
    }

    /**
     * Pass the key without "_time", because putTime strips it. For example,
     * "settings.cooldown_time: 5m" is read with getTime("settings.cooldown") and gives 300.
     */
    public long getTime(String key) {
        key = TextUtil.toLower(key);
        if (!this.times.containsKey(key)) {
            log(Level.WARNING, "Time does not exist: " + key);
            return 0;
        } else {
            return (long) this.times.get(TextUtil.toLower(key));
        }
    }

    /**
     * Wraps the option name and its raw value for the consumer. Anything the consumer throws is
     * logged as a config mistake and swallowed.
     */
    public final void withOption(String value, Consumer runnable) {
        try {
            runnable.accept(new ConfigValue(value, getRaw(value)));
        } catch (Throwable e) {
            log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + value);
            e.printStackTrace();
        }
    }

    /**
     * The value is used only to name the option in the warning. The runnable itself reads whatever
     * it needs.
     */
    public void runOption(String value, Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + value);
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no checker is set. Otherwise it reports whether the checker ran without
     * throwing.
     */
    public boolean checkConfig() {
        return configChecker == null || runChecked(configChecker);
    }

    public boolean runChecked(Runnable runnable) {
        try {
            runnable.run();
            return true;
        } catch (Throwable e) {
            log(Level.WARNING, "Failed to check configuration file for mis-configurations.");
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean getBoolean(@NotNull String key) {
        return readBoolean(key);
    }

    @Override
    public double getDouble(@NotNull String key) {
        return readDouble(key);
    }

    @Override
    public int getInt(@NotNull String key) {
        return readInt(key);
    }

    /**
     * Reads the file from disk on every call, so changes written through writeValue are visible
     * here immediately.
     */
    public FileConfiguration getFileConfig() {
        return loadConfiguration(folder, fileName);
    }

    /**
     * saveResource extracts the bundled copy without overwriting an existing file, then the lookup
     * is retried. If the file still does not exist, an IllegalArgumentException is thrown.
     */
    public FileConfiguration loadConfiguration(String folder, String file) {
        File jf = findFile(folder, file);
        if (jf == null) {
            plugin.saveResource(file, false);
            jf = findFile(folder, file);
            if (jf == null) {
                throw new IllegalArgumentException("Could not create file: " + file);
            }
        }
        return YamlConfiguration.loadConfiguration(jf);
    }

    @Nullable
    public File findFile(String folder, String file) {
        File jf = new File(folder, file);
        if (!jf.exists()) {
            return null;
        } else {
            return jf;
        }
    }

    @Nullable
    public File getFile() {
        File file = findFile(folder, fileName);
        if (file == null) {
            createDefaultFile();
            file = findFile(folder, fileName);
        }
        return file;
    }

    public Plugin getPlugin() {
        return this.plugin;
    }

    @Nullable
    public SoundEffect getSound(String key) {
        // The key is the stripped form; for example "sounds.open_sound" is looked up as "open".
        return (SoundEffect) this.sounds.get(TextUtil.toLower(key));
    }

    @Nullable
    public List getListOrNull(String s) {
        return (List) lists.get(TextUtil.toLower(s));
    }

    @Nullable
    public String getStringOrNull(String path) {
        try {
            return values.get(TextUtil.toLower(path)).toString();
        } catch (NullPointerException nullPointerException) {
            log(Level.WARNING, "Option missing: " + path);
            return null;
        } catch (ClassCastException e) {
            log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word) | You need to edit this setting: " + path + " Message: " + e.getMessage());
            return null;
        }
    }

    /**
     * Checks only the scalar values. Lists, sets, times and sounds are not included.
     */
    public boolean contains(String value) {
        return values.containsKey(TextUtil.toLower(value));
    }

    public void setTime(String key, long value) {
        times.put(TextUtil.toLower(key), value);
    }

    @NotNull
    public RangeList parseExpiration(String path) {
        List minutes = getListOrEmpty(path);
        List expirationMinutes = new ArrayList<>();

        for (Object item : (List<Object>) minutes) {
            String minutesString = String.valueOf(item);
            String[] s = minutesString.split(":");
            if (s.length < 2) {
                log(Level.WARNING, "Invalid expiration entry: " + minutesString);
                continue;
            }

            long start;
            try {
                start = parseSeconds(path, s[0]);
            } catch (NumberFormatException e) {
                log(Level.WARNING, "Invalid expiration entry: " + minutesString + " Error: Invalid minutes amount: " + s[0]);
                continue;
            }

            long end;
            try {
                end = parseSeconds(path, s[1]);
            } catch (NumberFormatException e) {
                log(Level.WARNING, "Invalid expiration entry: " + minutesString + " Error: Invalid minutes amount: " + s[1]);
                continue;
            }

            if (end > 0) {
                expirationMinutes.add(new Range(Math.max(1L, start / 60L), Math.max(1L, end / 60L)));
            }
        }

        //this is to make sure we have sorted from highest to lowest
        expirationMinutes.sort((Comparator<Range>) (o1, o2) -> Long.compare(o2.start, o1.start));
        return new RangeList(expirationMinutes);
    }

    public void log(Level level, String s) {
        // The prefix and message are joined with a single space.
        this.plugin.getLogger().log(level, this.logPrefix + " " + s);
    }

    /**
     * Does nothing when no sound was parsed for this path.
     */
    public void playSound(final Player p, final Location l, final String path) {
        final SoundEffect f = this.getSound(path);
        if (f != null) {
            p.playSound(l, f.sound, f.volume, f.pitch);
        }
    }

    /**
     * The elements are cast to Player as they are visited; the sound is looked up once and shared
     * by all of them.
     */
    public void playSoundTo(
            final Collection players, final Location l, final String path) {
        final SoundEffect f = this.getSound(path);
        if (f != null) {
            players.forEach((Consumer<Player>) p -> p.playSound(l, f.sound, f.volume, f.pitch));
        }
    }

    /**
     * createDefaultFile runs first so that getFileConfig finds a file. The constructor's merge is
     * not repeated, so default options added later are not written into the file here.
     */
    public void reload() {
        createDefaultFile();
        loadValues();
        checkConfig();
    }

    /**
     * Any failure is rethrown unchecked, including the FileNotFoundException raised when there is
     * no file.
     */
    public void saveConfig(FileConfiguration c) {
        try {
            File file = getFile();
            if (file == null) {
                throw new FileNotFoundException("Can't save file that does not exist.");
            }
            c.save(file);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Passing false keeps an existing file; the resource is only extracted when the file is
     * absent.
     */
    public void createDefaultFile() {
        File jf = new File(folder, fileName);
        if (!jf.exists()) {
            plugin.saveResource(fileName, false);
        }
    }

    /**
     * Every element must be a String; each one is lowercased into a new list.
     */
    public Collection toKeys(final Collection collection) {
        final Collection list = new ArrayList<>();
        ((Collection<String>) collection).forEach((String s) -> list.add(TextUtil.toLower(s)));
        return list;
    }

    public void setList(final String option, List list) {
        this.lists.put(TextUtil.toLower(option), list);
    }

    /**
     * Null entries are skipped. Each other entry's toString is lowercased and added to the given
     * set.
     */
    public void addKeys(Iterable i, HashSet set) {
        for (Object raw : i) {
            if (raw == null) {
                continue;
            }
            set.add(TextUtil.toLower(raw.toString()));
        }
    }

    public void setMap(String option, Map map) {
        this.maps.put(TextUtil.toLower(option), map);
    }

    public void setMaterial(String option, Material material) {
        this.materials.put(TextUtil.toLower(option), material);
    }

    /**
     * Each name is lowercased once, and that same form is used both as the map key and as the key
     * part of the NamespacedKey.
     */
    public void registerKeys(String... option) {
        for (String str : option) {
            str = TextUtil.toLower(str);
            this.keys.put(str, new NamespacedKey(this.plugin, str));
        }
    }

    /**
     * Reads values with the path exactly as given, not lowercased, so the path must already be
     * lowercase to match what loadValues stored. "25%" gives 25 with PERCENTAGE, "10" or an
     * Integer gives TOTAL, and a missing value gives 0 with TOTAL. A bad percentage or a
     * non-Integer object falls back to 5.
     */
    public void loadNumber(String path) {
        LimitType lt;
        int limit;
        Object object = this.values.get(path);
        if (object == null) {
            log(Level.WARNING, "The value '" + path + "' is not configured. Expected: Number (time)");
            limit = 0;
            lt = LimitType.TOTAL;
        } else if (object instanceof String) {
            String s = (String) object;
            if (s.endsWith("%")) {
                try {
                    limit = Integer.parseInt(s.substring(0, s.length() - 1));
                } catch (NumberFormatException e) {
                    log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + path);
                    limit = 5;
                }

                lt = LimitType.PERCENTAGE;
            } else {
                // This parse is not inside a try, so a non-numeric string without "%" passes a
                // NumberFormatException on to the caller.
                limit = Integer.parseInt(s);
                lt = LimitType.TOTAL;
            }
        } else {
            try {
                // Unboxing only succeeds for an Integer. A Double or other type throws
                // ClassCastException and falls back to 5.
                limit = (int) object;
            } catch (ClassCastException e) {
                log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + path + " Message: " + e.getMessage());
                limit = 5;
            }

            lt = LimitType.TOTAL;
        }

        // The raw value is overwritten with the parsed int, and the type goes to a sibling key
        // that getLimit reads.
        this.values.put(path, limit);
        this.values.put(path + ".nm", lt);
    }

    public void setSet(String option, Set set) {
        this.sets.put(TextUtil.toLower(option), set);
    }

    public void putTime(String option, Object value) {
        String key = TextUtil.toLower(option);
        // For example, "settings.cooldown_time" set to "5m" stores 300 under "settings.cooldown".
        // Every "_time" in the key is removed, not only the suffix.
        this.setTime(key.replace("_time", ""), parseSeconds(key, value));
        // Removes the raw value so the option can only be read as a time.
        this.values.remove(key);
    }

    public void setValue(String path, Object value) {
        this.values.put(TextUtil.toLower(path), value);
    }

    public void setChecker(Runnable run) {
        // The checker runs once right away and its result is ignored. checkConfig runs it again on
        // each reload.
        this.configChecker = run;
        runChecked(run);
    }

    public void sortList(List list) {
        try {
            // Compares by toString, so numbers sort as text: 10 comes before 9. A null element
            // makes sorting throw, which is logged.
            list.sort(Comparator.comparing(Object::toString));
        } catch (Exception e) {
            e.printStackTrace();
            log(Level.WARNING, "Failed to sort list.");
        }
    }

    /**
     * Loads the file fresh, sets the exact path with its case kept, and saves. The in-memory maps
     * are not updated until the next reload.
     */
    public void writeValue(String path, Object value) {
        FileConfiguration conf = getFileConfig();
        conf.set(path, value);
        saveConfig(conf);
    }

    private void loadValues() {
        // Only these four maps are cleared. Times, keys, maps and materials keep their entries,
        // and a time option still in the file is overwritten by putTime.
        this.values.clear();
        this.lists.clear();
        this.sets.clear();
        this.sounds.clear();

        // getValues(true) returns sections as well as leaves; the sections are MemorySection
        // objects and are skipped.
        for (Map.Entry<String, Object> entry : this.getFileConfig().getValues(true).entrySet()) {
            Object value = entry.getValue();
            if (!(value instanceof MemorySection)) {
                String key = TextUtil.toLower(entry.getKey());
                String[] split = key.split("\\.");
                String soundUpper;
                // Keys ending in "_sound" or lying under "sounds." are parsed as sounds. Every
                // other key goes through the time, list and scalar rules.
                if (!key.endsWith("_sound") && !key.startsWith("sounds.")) {
                    if (key.endsWith("_time")) {
                        this.putTime(key, value);
                    } else {
                        // For a dotted key whose last segment has exactly one underscore, that
                        // suffix is removed everywhere in the key. "settings.blocked_list" becomes
                        // "settings.blocked" and "settings.max_count" becomes "settings.max". Keys
                        // without a dot keep their suffix.
                        if (split.length > 1) {
                            String end = split[split.length - 1];
                            String[] endSplit = end.split("_");
                            if (endSplit.length == 2) {
                                key = key.replace("_" + endSplit[1], "");
                            }
                        }

                        if (value instanceof List) {
                            // Null elements are removed, and a copy is stored under the key with
                            // "_list" removed, so top-level "blocked_list" is read as "blocked".
                            List list = (List) ((List) value).stream().filter(Objects::nonNull).collect(Collectors.toList());
                            String newKey = key.replace("_list", "");
                            this.lists.put(newKey, list);
                        } else if (value instanceof Set) {
                            // Set values go through the same null filtering and "_list" removal as
                            // lists, but are stored in sets.
                            Set list = (Set) ((Set) value).stream().filter(Objects::nonNull).collect(Collectors.toSet());
                            String newKey = key.replace("_list", "");
                            this.sets.put(newKey, list);
                        } else {
                            this.values.put(key, value);
                        }
                    }
                } else {
                    // The format is "NAME:volume:pitch" with spaces removed. For example,
                    // "ENTITY_PLAYER_LEVELUP:0.5:2" gives volume 0.5 and pitch 2. An empty value
                    // stores nothing.
                    soundUpper = value.toString().replace(" ", "");
                    if (!soundUpper.isEmpty()) {
                        String[] effectSplit = soundUpper.split(":");

                        Sound sound;
                        try {
                            // The name is matched case-insensitively against the Sound enum by
                            // upper-casing it. An unknown name is logged and the option is
                            // skipped.
                            sound = Sound.valueOf(TextUtil.toUpper(effectSplit[0]));
                        } catch (IllegalArgumentException e) {
                            log(Level.WARNING, "Invalid sound: " + TextUtil.toUpper(soundUpper) + " Option: " + key);
                            continue;
                        }

                        float volume = 1.0F;
                        float pitch = 1.0F;

                        try {
                            // A missing part keeps the default of 1.0 without a warning. A part
                            // that is not a number is logged and also keeps 1.0.
                            volume = Float.parseFloat(effectSplit[1]);
                        } catch (IndexOutOfBoundsException e) {
                        } catch (NumberFormatException e) {
                            log(Level.WARNING, "Invalid sound (volume is invalid): " + TextUtil.toUpper(soundUpper) + " Option: " + key);
                        }

                        try {
                            pitch = Float.parseFloat(effectSplit[2]);
                        } catch (IndexOutOfBoundsException e) {
                        } catch (NumberFormatException e) {
                            log(Level.WARNING, "Invalid sound (pitch is invalid): " + TextUtil.toUpper(soundUpper) + " Option: " + key);
                        }

                        // Strip the "sounds." prefix (7 characters) and, when present, the "_sound"
                        // suffix (6 characters). For example, "sounds.open_sound" is stored as
                        // "open".
                        this.sounds.put(key.substring(key.startsWith("sounds.") ? 7 : 0, key.endsWith("_sound") ? key.length() - 6 : key.length()), new SoundEffect(sound, volume, pitch));
                    }
                }
            }
        }

    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked throwable passes
        // through without being declared. The RuntimeException return type lets callers write
        // "throw rethrow(t)".
        throw (T) thrown;
    }
}
