/*
 * Keeps a YAML file in line with the plugin's bundled default copy and serves its options from
 * in-memory caches keyed by the lower-cased option path. The constructor rewrites the file from
 * the default and adds the instance to a static collection that reloadAll walks. The caches stay
 * empty until reloadConfig, load or reloadAll runs loadValues. reloadConfig first makes sure the
 * file exists and loads the values. It then either applies basic mode, which rewrites the file
 * with locked values and reloads once more without basic mode, or calls the subclass's validate
 * through checkConfig. Typed getters such as getInt, getDouble, getBoolean and getTime fall back
 * to 0 or false for a missing or mistyped option instead of throwing.
 */
package me.selsarel.chestprotect.config;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap.Builder;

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
import java.util.Collections;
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

import lombok.SneakyThrows;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.config.ConfigAccess;
import me.selsarel.chestprotect.core.config.range.Range;
import me.selsarel.chestprotect.core.config.range.RangeList;
import me.selsarel.chestprotect.config.rule.LimitType;
import me.selsarel.chestprotect.util.FileUtils;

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

import static me.selsarel.chestprotect.util.ColorUtils.hexToColor;
import static me.selsarel.chestprotect.util.TextUtil.toLower;
import static me.selsarel.chestprotect.util.TextUtil.toUpper;

/**
 * Base class for YAML configuration files that keeps their values in typed caches.
 */
public abstract class YamlConfigFile extends BaseConfig implements ConfigAccess {
    /**
     * Every constructed instance, added at the end of the constructor; nothing here removes
     * entries, so reloadAll reaches every file created so far.
     */
    private static final Collection instances = new ArrayList();
    /**
     * Scalar option values by lower-cased path after loadValues drops a type suffix; parseAmount
     * and setValue also write here, and loadValues clears it on each pass.
     */
    private final Map values = new HashMap();
    /**
     * Durations in seconds, keyed by the option path without "_time"; loadValues does not clear
     * this map, so entries from an earlier load stay until overwritten.
     */
    private final Map times = new HashMap();
    /**
     * namespacedKeys, maps and materials are filled only through registerNamespacedKeys, setMap
     * and setMaterial, and loadValues leaves them untouched.
     */
    private final Map namespacedKeys = new HashMap();
    /**
     * lists and sets are rebuilt by loadValues from YAML collections without null elements, and
     * can also be replaced through setList and setSet.
     */
    private final Map sets = new HashMap();
    private final Map lists = new HashMap();
    private final Map maps = new HashMap();
    private final Map materials = new HashMap();
    private final Plugin plugin;
    private final String logPrefix;
    private final String fileName;
    private final String folder;
    /**
     * Parsed sound options keyed by the name left after dropping "sounds." and "_sound"; rebuilt
     * by each loadValues.
     */
    private final Map sounds = new HashMap();

    /**
     * The name is given without extension because ".yml" is appended. The first updateFile call
     * passes no basic values, which also strips old basic-mode markers; no values are read yet, so
     * getters return their fallbacks until a reload.
     */
    public YamlConfigFile(Plugin plugin, String folder, String name, String logPrefix) {
        this.plugin = plugin;
        this.logPrefix = logPrefix;
        this.folder = folder;
        this.fileName = name + ".yml";
        this.updateFile(Collections.emptyMap());
        instances.add(this);
    }

    /**
     * The time cache holds keys with "_time" already removed, so a YAML "cooldown_time" is found
     * as hasTime("cooldown").
     */
    public final boolean hasTime(String key) {
        return this.times.containsKey(toLower(key));
    }

    // Key part of a line split at ':', without a trailing colon.
    private String keyOf(String[] parts) {
        return parts[0].endsWith(":") ? parts[0].substring(0, parts[0].length() - 1) : parts[0];
    }

    // Writes the basic mode value of an option and marks it, or strips an old marker from other lines.
    private String basicModeLine(String line, Map basicValues) {
        String[] parts = line.split(":");
        // Spaces are removed from the key before lookup, so indentation is ignored and a nested "
        // radius" matches a basic value named "radius"; every nested option with that name gets
        // locked.
        Object basicValue = basicValues.get(this.keyOf(parts).replace(" ", ""));
        if (basicValue != null) {
            // Everything after the first colon is replaced, e.g. "  radius: 10" with radius=5
            // becomes "  radius: 5" plus the marker. Because the written value stays in the file,
            // turning basic mode off later only strips the marker and leaves 5 in place.
            return parts[0] + ": " + basicValue.toString() + " # UNEDITABLE - BASIC MODE ENABLED. Not editable until \"basic-mode\" in config.yml is disabled.";
        } else {
            String trimmed = line.trim();
            // The marker is removed only when the trimmed line has more than one space-separated
            // word and ends with the full marker text; the cut is at the last '#', keeping the
            // value and the space before it.
            int markerIndex = trimmed.split(" ").length <= 1 || !trimmed.endsWith("UNEDITABLE - BASIC MODE ENABLED. Not editable until \"basic-mode\" in config.yml is disabled.") ? -1 : line.lastIndexOf("#");
            return markerIndex == -1 ? line : line.substring(0, markerIndex);
        }
    }

    // Rewrites the file from the bundled default, keeping the user's values and adding new options.
    private void updateFile(@NotNull Map basicValues) {
        // The default resource is copied first if the file is missing; if it still doesn't exist
        // afterwards, the method only logs.
        this.createFileIfMissing();
        File file = new File(this.folder, this.fileName);
        if (file.exists()) {
            BufferedReader fileReader = null;
            BufferedReader resourceReader = null;
            PrintWriter writer = null;

            try {
                // Pass one reads the user's file into an ordered key-to-line map. Keys keep their
                // leading indentation, so the same name at two depths stays separate, and moving
                // an option to another depth makes it count as new.
                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
                List currentLines = FileUtils.readLines(fileReader);
                fileReader.close();
                Map currentValues = new LinkedHashMap();
                int entryIndex = 0;

                for (String line : (List<String>) currentLines) {
                    // Only trailing whitespace is removed; leading indentation remains part of the
                    // key.
                    String trimmedLine = line.replaceFirst("\\s++$", "");
                    if (trimmedLine.startsWith("#")) {
                        continue;
                    }

                    String[] parts = trimmedLine.split(":");
                    String key = this.keyOf(parts);
                    // The raw list header line is kept whatever follows the colon, including an
                    // inline "[]".
                    if (key.endsWith("_list")) {
                        currentValues.put(key, line);
                        continue;
                    }

                    String trimmedKey = key.trim();
                    // List items are stored under their text plus a running counter, e.g. "-
                    // stone" becomes "- stone_0", so repeated items don't overwrite each other and
                    // keep their file order after the header.
                    if (trimmedKey.startsWith("-")) {
                        currentValues.put(trimmedKey + "_" + entryIndex++, line);
                        continue;
                    }

                    // Lines with nothing after the colon, such as section headers, and blank lines
                    // are skipped; the default file supplies them.
                    if (parts.length == 1) {
                        continue;
                    }

                    currentValues.put(key, line);
                }

                // Pass two reads the bundled default. A missing resource makes requireNonNull
                // throw before the writer opens, so the user's file is left as it was.
                resourceReader = new BufferedReader(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource(this.fileName), "File doesn't exist: " + this.fileName), StandardCharsets.UTF_8));
                List defaultLines = FileUtils.readLines(resourceReader);
                resourceReader.close();
                // Used only to warn about duplicate keys in the default; keys include indentation,
                // so equal names at different depths are not reported.
                Set defaultKeys = new HashSet();

                for (String line : (List<String>) defaultLines) {
                    String trimmedLine = line.replaceFirst("\\s++$", "");
                    // Section headers, blank lines, comments and list items are not option keys
                    // and are not checked for duplicates.
                    if (trimmedLine.replace(" ", "").isEmpty() || trimmedLine.endsWith(":")) {
                        continue;
                    }

                    String key = trimmedLine.split(":")[0];
                    String trimmedKey = key.trim();
                    if (trimmedKey.startsWith("#") || trimmedKey.startsWith("-")) {
                        continue;
                    }

                    if (defaultKeys.contains(key)) {
                        this.log(Level.WARNING, "The config file (" + this.fileName + ") includes a duplicate value: " + key);
                        continue;
                    }

                    defaultKeys.add(key);
                }

                // Pass three: opening the stream truncates the file, which is rebuilt in the
                // default's line order. Only options present in the default are written; a key
                // found only in the user's file is dropped, and the user's own comment lines are
                // replaced by the default's.
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)));
                List addedLines = new ArrayList();
                // These flags carry list state from a "_list" header to the "-" lines after it:
                // listFound says a header was written, listEntriesKept says the user's items or an
                // explicit [] were written, so default items must be skipped.
                boolean listEntriesKept = false;
                boolean listFound = false;

                for (String line : (List<String>) defaultLines) {
                    String trimmedLine = line.replaceFirst("\\s++$", "");
                    if (trimmedLine.replace(" ", "").isEmpty()) {
                        writer.println("");
                        continue;
                    }

                    String key = this.keyOf(trimmedLine.split(":"));
                    String trimmedKey = key.trim();
                    if (trimmedKey.startsWith("#")) {
                        writer.println(line);
                    } else {
                        if (key.endsWith("_list")) {
                            listFound = false;
                            listEntriesKept = false;

                            // Walks the user's entries in file order until the matching header,
                            // writes each following "-" entry and stops at the first other key.
                            for (Map.Entry entry : (Set<Map.Entry>) currentValues.entrySet()) {
                                if (!listFound) {
                                    if (!((String) entry.getKey()).equals(key)) {
                                        continue;
                                    }

                                    // A header ending in [] is a list the user emptied on purpose
                                    // and counts as kept, so default items aren't added back. A
                                    // header without [] and with no user items leaves
                                    // listEntriesKept false, and the default items get written.
                                    if (!((String) entry.getValue()).replace(" ", "").endsWith("[]")) {
                                        writer.println(this.basicModeLine((String) entry.getValue(), basicValues));
                                        listFound = true;
                                        continue;
                                    }

                                    writer.println(this.basicModeLine((String) entry.getValue(), basicValues));
                                    listFound = true;
                                    listEntriesKept = true;
                                } else if (((String) entry.getKey()).startsWith("-")) {
                                    writer.println((String) entry.getValue());
                                    listEntriesKept = true;
                                    continue;
                                }

                                break;
                            }

                            // The list is new to the user's file: the default header is written
                            // and reported as added, and listFound lets its default items follow.
                            if (!listFound) {
                                writer.println(line);
                                addedLines.add(line);
                                listFound = true;
                            }

                            // Skips the reset at the bottom of the loop so the flags reach the
                            // default's item lines.
                            continue;
                        }

                        // Default list entries are only written if the user's list didn't bring its own.
                        if (trimmedKey.startsWith("-")) {
                            if (!listFound || listEntriesKept) {
                                continue;
                            }

                            writer.println(line);
                            continue;
                        }

                        // Section headers are written as they appear in the default.
                        if (trimmedLine.endsWith(":")) {
                            writer.println(line);
                        } else {
                            // Lookup uses the default's key with its indentation, matching how
                            // pass one stored the user's keys.
                            String currentLine = (String) currentValues.get(key);
                            if (currentLine == null) {
                                writer.println(this.basicModeLine(line, basicValues));
                                // The default line itself is recorded for the changelog, not the
                                // basic-mode version written to the file.
                                addedLines.add(line);
                            } else {
                                writer.println(this.basicModeLine(currentLine, basicValues));
                            }
                        }
                    }

                    // Any other line, including a comment between list items, resets both flags,
                    // so default items after it are dropped.
                    listFound = false;
                    listEntriesKept = false;
                }

                writer.flush();
                writer.close();
                // Refreshes the plugin's Bukkit-held configuration from disk after the rewrite.
                this.plugin.reloadConfig();
                if (!addedLines.isEmpty()) {
                    this.log(Level.INFO, "Added " + addedLines.size() + " new value(s) to the config file (" + this.fileName + "). More info -> /plugins/" + this.plugin.getName() + "/changelog.txt");
                    // A blank line and a header with the file name go first, then one "+ Option:"
                    // line per added default line.
                    PluginCore.appendChangelog(this.plugin, "", "--> Config file (" + this.fileName + "):");

                    for (String addedLine : (List<String>) addedLines) {
                        PluginCore.appendChangelog(this.plugin, "+ Option: " + addedLine);
                    }
                }
            } catch (Exception e) {
                // Closes whichever streams were opened before the failure, each in its own try so
                // one failing close doesn't stop the others.
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }

                if (resourceReader != null) {
                    try {
                        resourceReader.close();
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                }

                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception closeException) {
                        closeException.printStackTrace();
                    }
                }

                e.printStackTrace();
                this.log(Level.INFO, "Failed to update config file. Please send error to support.");
            }

        } else {
            // Reached when saveResource did not produce a file at this path.
            PluginCore.logWarning("Couldn't create config file: " + this.fileName);
        }
    }

    /**
     * Writes basic values into the file text, then reloads with applyBasicMode false so
     * loadBasicMode isn't entered again, which would rewrite and reload in an endless loop.
     */
    public final void load(@NotNull Map basicValues, boolean reload) {
        this.updateFile(basicValues);
        this.reloadConfig(reload, false);
    }

    public static void reloadAll() {
        // Each file reloads with reload false and basic mode applied, so basic-mode files get
        // their locked values written back before validation.
        instances.forEach((Consumer<YamlConfigFile>) file -> file.reloadConfig(false, true));
    }

    // Converts a number or a text like "5m", "2h", "1d" into seconds.
    public static long parseTime(String key, Object value) {
        // A null value yields 0 without a warning.
        if (value != null) {
            if (value instanceof String text) {
                Character unitChar;
                // A unit letter is looked for only when the text has at least two characters, so
                // "m" alone takes the plain-number path, fails to parse and becomes 60 seconds.
                if (text.length() > 1) {
                    unitChar = text.charAt(text.length() - 1);
                } else {
                    unitChar = null;
                }

                TimeUnit unit;
                long amount;
                if (unitChar != null && Character.isLetter(unitChar.charValue())) {
                    String unitName = unitChar.toString();
                    if (unitName.equalsIgnoreCase("m")) {
                        unit = TimeUnit.MINUTES;
                    } else if (unitName.equalsIgnoreCase("h")) {
                        unit = TimeUnit.HOURS;
                    } else if (unitName.equalsIgnoreCase("d")) {
                        unit = TimeUnit.DAYS;
                    } else {
                        // Any other trailing letter counts as seconds, so "30s" gives 30.
                        unit = TimeUnit.SECONDS;
                    }

                    try {
                        amount = Long.parseLong(text.substring(0, text.length() - 1));
                    } catch (NumberFormatException e) {
                        PluginCore.logWarning("Invalid time format detected. Using default instead. Please edit your config. Option: " + key + " Invalid: " + text);
                        // On a bad number the fallback is one of the named unit, so "xm" gives 1
                        // minute, i.e. 60 seconds, and "xh" gives 3600, while an unknown letter
                        // gives 60 seconds.
                        if (unit != TimeUnit.SECONDS) {
                            amount = 1L;
                        } else {
                            amount = 60L;
                        }
                    }
                } else {
                    unit = TimeUnit.SECONDS;

                    try {
                        amount = Long.parseLong(text);
                    } catch (NumberFormatException e) {
                        PluginCore.logWarning("Invalid time format detected. Using default instead. Please edit your config. Option: " + key + " Invalid: " + text);
                        amount = 60L;
                    }
                }

                // Worked values: "5m" gives 300, "2h" gives 7200, "1d" gives 86400, "45" gives 45,
                // and "-5m" gives -300. TimeUnit.convert saturates at Long.MAX_VALUE or
                // Long.MIN_VALUE instead of overflowing.
                return TimeUnit.SECONDS.convert(amount, unit);
            } else {
                try {
                    long seconds;
                    // YAML numbers are taken as seconds already: a Double is truncated toward zero
                    // (2.9 gives 2), an Integer is widened, and a non-number such as a Boolean
                    // fails the cast, logs and returns 0.
                    if (value instanceof Double) {
                        seconds = ((Double) value).longValue();
                    } else if (value instanceof Integer) {
                        seconds = ((Integer) value).intValue();
                    } else {
                        seconds = (Long) value;
                    }

                    return seconds;
                } catch (ClassCastException e) {
                    PluginCore.logWarning("Failed to calculate time (" + key + "). THIS IS NOT A PLUGIN ISSUE. EXPECTED VALUE: NUMBER - Please configure this option correctly. Message: " + e.getMessage());
                    return 0L;
                }
            }
        } else {
            return 0L;
        }
    }

    /**
     * Returns the raw cached object or null; the key is lower-cased, so lookups ignore case.
     */
    public Object getValue(String key) {
        return this.values.get(toLower(key));
    }

    @Override
    public boolean getBoolean(@NotNull String key) {
        Object value = this.values.get(toLower(key));

        try {
            // A missing option is false; a non-Boolean such as the string "yes" fails the cast and
            // returns false with a warning.
            return value != null && (Boolean) value;
        } catch (ClassCastException e) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Boolean (true or false)" + " | " + "You need to edit this setting: " + key + " Message: " + e.getMessage());
            return false;
        }
    }

    public Color getColor(String key) {
        try {
            // hexToColor receives whatever getString returns, which for a missing option is the
            // "not found" message text; white is used when hexToColor throws either caught
            // exception.
            return hexToColor(this.getString(key));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            this.log(Level.WARNING, "Invalid color code: " + this.getString(key) + " Option: " + toLower(key));
            return Color.WHITE;
        }
    }

    @Override
    public double getDouble(@NotNull String key) {
        Object value = this.values.get(toLower(key));
        if (value == null) {
            return 0.0D;
        } else {
            try {
                // Accepts a Double or an Integer (3 gives 3.0); a Long or a text value fails the
                // cast and returns 0.
                return value instanceof Double ? (Double) value : (double) (Integer) value;
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Double" + " | " + "You need to edit this setting: " + key + " Message: " + e.getMessage());
                return 0.0D;
            }
        }
    }

    @Override
    public int getInt(@NotNull String key) {
        Object value = this.values.get(toLower(key));
        if (value == null) {
            return 0;
        } else {
            try {
                // A Double is truncated (2.7 gives 2); a Long or a text value fails the cast, logs
                // with a stack trace and returns 0.
                return value instanceof Integer ? (Integer) value : ((Double) value).intValue();
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Integer (number)" + " | " + "You need to edit this setting: " + key);
                e.printStackTrace();
                return 0;
            }
        }
    }

    @NotNull
    public List getList(String key) {
        // Returns the cached list object itself, so changes to it show in later calls until the
        // next loadValues; a missing key gets a new empty list that isn't stored.
        List list = (List) this.lists.get(toLower(key));
        return list != null ? list : new ArrayList();
    }

    public final boolean loadBasicMode(boolean reload) {
        // Runs only when getMode reports BASIC. addEntries fills option-name to locked-value
        // pairs, and Guava's build throws on a duplicate key. An empty map returns false so
        // reloadConfig runs checkConfig itself; otherwise load rewrites the file and validates.
        if (this.getMode() == ConfigMode.BASIC) {
            Builder builder = ImmutableMap.builder();
            this.addEntries(builder);
            Map basicValues = builder.build();
            if (!basicValues.isEmpty()) {
                this.load(basicValues, reload);
                return true;
            }
        }

        return false;
    }

    public long getLong(String key) {
        Object value = this.values.get(toLower(key));
        if (value == null) {
            return 0L;
        } else {
            try {
                // Accepts a Long or an Integer (7 gives 7); a Double fails the cast and returns 0.
                return value instanceof Long ? (Long) value : (long) (Integer) value;
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: Long" + " | " + "You need to edit this setting: " + key + " Message: " + e.getMessage());
                return 0L;
            }
        }
    }

    @NotNull
    public Map getMap(String key) {
        // Maps come only from setMap; a missing key gets a new HashMap that isn't stored.
        Map map = (Map) this.maps.get(toLower(key));
        return map != null ? map : new HashMap();
    }

    public Material getMaterial(String key) {
        // Materials come only from setMaterial; null when not set.
        return (Material) this.materials.get(toLower(key));
    }

    public NamespacedKey getNamespacedKey(String key) {
        // Present only for keys passed to registerNamespacedKeys; null otherwise.
        return (NamespacedKey) this.namespacedKeys.get(toLower(key));
    }

    public LimitType getOption(String key) {
        // Meant for the "<key>.nm" entry that parseAmount writes; this lookup lower-cases the key,
        // while parseAmount stores it as given.
        return (LimitType) this.values.get(toLower(key));
    }

    public Set getSet(String key) {
        // Sets come from YAML values loaded as a Set or from setSet; a missing key gets a new
        // empty set that isn't stored.
        Set set = (Set) this.sets.get(toLower(key));
        return set != null ? set : new HashSet();
    }

    public String getString(String key) {
        Object value = this.values.get(toLower(key));

        try {
            // A missing option returns a "String <key> not found." message instead of null; any
            // other type is turned into its text form.
            return value != null ? value.toString() : "String " + key + " not found.";
        } catch (ClassCastException e) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word)" + " | " + "You need to edit this setting: " + key + " Message: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same lookup as getList; getExpirations reads its entries through this.
     */
    public List getListOrEmpty(String key) {
        List list = (List) this.lists.get(toLower(key));
        return list != null ? list : new ArrayList();
    }

    @Nullable
    public List getNullableList(String key) {
        // Returns null for a missing list, letting callers tell an absent option from an empty
        // one.
        return (List) this.lists.get(toLower(key));
    }

    public long getTime(String key) {
        try {
            // Unboxing a missing entry throws NullPointerException, caught here to log and return
            // 0; hasTime checks without the warning.
            return (Long) this.times.get(toLower(key));
        } catch (NullPointerException e) {
            this.log(Level.WARNING, "Time does not exist: " + key);
            return 0L;
        }
    }

    /**
     * Wraps the key and its raw value in a ConfigValue for the consumer; any Throwable is logged
     * and not rethrown, so one bad option doesn't stop the rest of validate.
     */
    protected final void readSection(String key, Consumer consumer) {
        try {
            consumer.accept(new ConfigValue(key, this.getValue(key)));
        } catch (Throwable e) {
            this.log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + key);
            e.printStackTrace();
        }

    }

    /**
     * Same guard as readSection, for code that reads options itself.
     */
    protected void runSafely(String key, Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            this.log(Level.WARNING, "You have a YML format mistake in your config. Issues might occur. THIS IS NOT A PLUGIN ISSUE. Option: " + key);
            e.printStackTrace();
        }

    }

    /**
     * Subclass hook run after values are loaded; it receives the reload flag passed to
     * reloadConfig or load.
     */
    protected abstract void validate(boolean reload);

    protected void checkConfig(boolean reload) {
        try {
            // Any Throwable from validate is logged, so a failing check doesn't abort the reload.
            this.validate(reload);
        } catch (Throwable e) {
            this.log(Level.WARNING, "Failed to check configuration file for mis-configurations.");
            e.printStackTrace();
        }

    }

    protected FileConfiguration loadConfig() {
        return this.loadConfiguration(this.folder, this.fileName);
    }

    protected FileConfiguration loadConfiguration(String folder, String fileName) {
        // If the file is missing, the bundled resource of the same name is saved without
        // overwriting and looked up again; IllegalArgumentException follows if it still isn't
        // there.
        File file = this.findFile(folder, fileName);
        if (file == null) {
            this.plugin.saveResource(fileName, false);
            file = this.findFile(folder, fileName);
            if (file == null) {
                throw new IllegalArgumentException("Could not create file: " + fileName);
            }
        }

        return YamlConfiguration.loadConfiguration(file);
    }

    @Nullable
    protected File findFile(String folder, String fileName) {
        File file = new File(folder, fileName);
        // Returns null rather than a File for a path that doesn't exist.
        return !file.exists() ? null : file;
    }

    @Nullable
    protected File getConfigFile() {
        // May still be null when the bundled copy couldn't be saved at this path.
        File file = this.findFile(this.folder, this.fileName);
        if (file == null) {
            this.createFileIfMissing();
            file = this.findFile(this.folder, this.fileName);
        }

        return file;
    }

    @Nullable
    public SoundEffect getSoundData(String key) {
        // Null when the option was absent, empty or named an unknown sound.
        return (SoundEffect) this.sounds.get(toLower(key));
    }

    @Nullable
    public String getStringValue(String key) {
        try {
            // A missing option makes toString throw NullPointerException, caught to log "Option
            // missing" and return null.
            return this.values.get(toLower(key)).toString();
        } catch (NullPointerException e) {
            this.log(Level.WARNING, "Option missing: " + key);
            return null;
        } catch (ClassCastException e) {
            this.log(Level.WARNING, "You have a YML format mistake in the config. THIS IS NOT A PLUGIN ISSUE. Expected value: String (word)" + " | " + "You need to edit this setting: " + key + " Message: " + e.getMessage());
            return null;
        }
    }

    public boolean hasValue(String key) {
        // Checks only the scalar cache; lists, sets, sounds and times are not seen here, since
        // loadValues routes them elsewhere.
        return this.values.containsKey(toLower(key));
    }

    public void setTime(String key, long seconds) {
        // The key is lower-cased but keeps any "_time"; setTimeValue removes it before calling
        // this.
        this.times.put(toLower(key), seconds);
    }

    // Entries have the form "<time>:<time>"; both are stored in minutes, sorted by the first one, highest first.
    @NotNull
    public RangeList getExpirations(String key) {
        // Each item is turned to text, so a plain YAML number has no colon and is rejected with a
        // warning.
        List entries = this.getListOrEmpty(key);
        ArrayList ranges = new ArrayList();

        for (Object item : (List<Object>) entries) {
            String entry = String.valueOf(item);
            String[] parts = entry.split(":");
            if (parts.length < 2) {
                this.log(Level.WARNING, "Invalid expiration entry: " + entry);
                continue;
            }

            long first;
            try {
                // Each part goes through parseTime as text, so units work, e.g. "30m:2h" gives
                // 1800 and 7200 seconds; a part that isn't a number falls back to parseTime's
                // defaults with its own warning.
                first = parseTime(key, parts[0]);
            } catch (NumberFormatException e) {
                this.log(Level.WARNING, "Invalid expiration entry: " + entry + " Error: Invalid minutes amount: " + parts[0]);
                continue;
            }

            long second;
            try {
                second = parseTime(key, parts[1]);
            } catch (NumberFormatException e) {
                this.log(Level.WARNING, "Invalid expiration entry: " + entry + " Error: Invalid minutes amount: " + parts[1]);
                continue;
            }

            // Entries whose second time is zero or negative are dropped. Seconds become whole
            // minutes with a floor of 1, so "30m:2h" is Range(30, 120) and "30:45" is Range(1, 1).
            if (second > 0L) {
                ranges.add(new Range(Math.max(1L, first / 60L), Math.max(1L, second / 60L)));
            }
        }

        // Ties on start keep their list order because List.sort is stable.
        ranges.sort((Comparator<Range>) (range, otherRange) -> Long.compare(otherRange.start, range.start));
        return new RangeList(ranges);
    }

    public void log(Level level, String message) {
        // Every message gets logPrefix in front and goes to the plugin's own logger.
        this.plugin.getLogger().log(level, this.logPrefix + " " + message);
    }

    public void playSound(Player player, Location location, String key) {
        // Nothing plays when the sound option is missing, empty or invalid, since loadValues then
        // stores no entry.
        SoundEffect effect = this.getSoundData(key);
        if (effect == null) {
            return;
        }

        player.playSound(location, effect.sound, effect.volume, effect.pitch);
    }

    public void playSounds(Collection players, Location location, String key) {
        SoundEffect effect = this.getSoundData(key);
        if (effect == null) {
            return;
        }

        // The same sound, volume and pitch are played at one location, to each player separately.
        players.forEach((Consumer<Player>) player -> player.playSound(location, effect.sound, effect.volume, effect.pitch));
    }

    public void reload() {
        // Full reload with basic mode applied and reload true passed on to validate.
        this.reloadConfig(true, true);
    }

    public void reloadConfig(boolean reload, boolean applyBasicMode) {
        // The file is recreated first so loadConfiguration finds it. With applyBasicMode and a
        // non-empty basic map, loadBasicMode calls load, which rewrites the file and runs this
        // method again with applyBasicMode false; that inner pass reloads values and runs
        // checkConfig, so the outer call skips it and checkConfig runs once.
        this.createFileIfMissing();
        this.loadValues();
        if (!applyBasicMode || !this.loadBasicMode(reload)) {
            this.checkConfig(reload);
        }

    }

    @SneakyThrows
    protected void saveConfig(FileConfiguration configuration) {
        // The file is looked up and recreated from the resource if needed; SneakyThrows lets the
        // FileNotFoundException, or an IOException from save, propagate without a throws clause.
        File file = this.getConfigFile();
        if (file == null) {
            throw new FileNotFoundException("Can't save file that does not exist.");
        }

        configuration.save(file);
    }

    protected void createFileIfMissing() {
        // The check uses folder, while Bukkit's saveResource writes into the plugin's data folder;
        // the two agree only when folder is that directory.
        if (!(new File(this.folder, this.fileName)).exists()) {
            this.plugin.saveResource(this.fileName, false);
        }

    }

    public void setList(String key, List list) {
        // Lists set here are discarded by the next loadValues.
        this.lists.put(toLower(key), list);
    }

    public void setMap(String key, Map map) {
        // Maps set here survive loadValues, which doesn't clear this cache.
        this.maps.put(toLower(key), map);
    }

    public void setMaterial(String key, Material material) {
        this.materials.put(toLower(key), material);
    }

    public void registerNamespacedKeys(String... keys) {
        for (String key : keys) {
            String lowerKey = toLower(key);
            // The lower-cased key is both the map key and the key part of the NamespacedKey;
            // Bukkit rejects characters outside its allowed set with IllegalArgumentException.
            this.namespacedKeys.put(lowerKey, new NamespacedKey(this.plugin, lowerKey));
        }

    }

    // Stores the amount under the key and whether it is a percentage under key + ".nm".
    public void parseAmount(String key) {
        // The key is used as given, not lower-cased, so it must match the lower-case path
        // loadValues stored.
        Object value = this.values.get(key);
        int amount;
        LimitType type;
        if (value == null) {
            this.log(Level.WARNING, "The value '" + key + "' is not configured. Expected: Number (time)");
            amount = 0;
            type = LimitType.TOTAL;
        } else if (value instanceof String text) {
            // "10%" gives 10 as PERCENTAGE; "abc%" logs and gives 5 as PERCENTAGE.
            if (text.endsWith("%")) {
                try {
                    amount = Integer.parseInt(text.substring(0, text.length() - 1));
                } catch (NumberFormatException e) {
                    this.log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + key);
                    amount = 5;
                }

                type = LimitType.PERCENTAGE;
            } else {
                // Plain text such as "25" gives 25 as TOTAL; text that isn't a number throws
                // NumberFormatException to the caller.
                amount = Integer.parseInt(text);
                type = LimitType.TOTAL;
            }
        } else {
            try {
                // An Integer is used as is; a Double such as 2.5 fails the cast, logs and becomes
                // 5.
                amount = (Integer) value;
            } catch (ClassCastException e) {
                this.log(Level.WARNING, "Invalid number format detected. Please edit your config. This is not a plugin issue. Option: " + key + " Message: " + e.getMessage());
                amount = 5;
            }

            type = LimitType.TOTAL;
        }

        // The raw value is overwritten with the Integer, so a second call on the same key takes
        // the Integer branch and sets the type to TOTAL even if it was a percentage.
        this.values.put(key, amount);
        this.values.put(key + ".nm", type);
    }

    public void setSet(String key, Set set) {
        this.sets.put(toLower(key), set);
    }

    public void resetValue(String key) {
        // Turns a raw value still held in values into a time, e.g. setValue("delay", "5m") then
        // resetValue("delay") stores 300 under "delay" in times and removes it from values; a
        // missing value stores 0.
        String lowerKey = toLower(key);
        this.setTimeValue(lowerKey, this.values.get(lowerKey));
    }

    public void setTimeValue(String key, Object value) {
        String lowerKey = toLower(key);
        // Every "_time" in the key is removed, so "chest.lock_time" with "10m" stores 600 under
        // "chest.lock"; the raw entry is then dropped from values.
        this.setTime(lowerKey.replace("_time", ""), parseTime(lowerKey, value));
        this.values.remove(lowerKey);
    }

    public void setValue(String key, Object value) {
        this.values.put(toLower(key), value);
    }

    private void loadValues() {
        this.values.clear();
        this.lists.clear();
        this.sets.clear();
        this.sounds.clear();

        // getValues(true) lists every nested path as a dotted key, with sections as MemorySection
        // objects that are skipped because their leaves appear separately.
        for (Map.Entry<String, Object> entry : this.loadConfig().getValues(true).entrySet()) {
            Object value = entry.getValue();
            if (value instanceof MemorySection) {
                continue;
            }

            String key = toLower(entry.getKey());
            String[] path = key.split("\\.");
            // Keys ending in "_sound" or under "sounds." go to the sound parsing at the end of the
            // loop; the rest are sorted by suffix and type.
            if (!key.endsWith("_sound") && !key.startsWith("sounds.")) {
                if (key.endsWith("_time")) {
                    this.setTimeValue(key, value);
                    continue;
                }

                // Drops a type suffix like "_list" from the last path element.
                if (path.length > 1) {
                    // Only a nested last element with exactly one underscore loses its suffix:
                    // "chest.max_amount" becomes "chest.max", while top-level "blocked_list" and
                    // nested "max_open_count" keep theirs. The replace acts on the whole key, so
                    // the same text earlier in the path goes too.
                    String[] nameParts = path[path.length - 1].split("_");
                    if (nameParts.length == 2) {
                        key = key.replace("_" + nameParts[1], "");
                    }
                }

                if (value instanceof List) {
                    // Null elements are removed into a new list; the "_list" removal here handles
                    // top-level keys, e.g. "blocked_list" is stored as "blocked".
                    List list = (List) ((List) value).stream().filter(Objects::nonNull).collect(Collectors.toList());
                    String listKey = key.replace("_list", "");
                    this.lists.put(listKey, list);
                    continue;
                }

                if (value instanceof Set) {
                    Set set = (Set) ((Set) value).stream().filter(Objects::nonNull).collect(Collectors.toSet());
                    String setKey = key.replace("_list", "");
                    this.sets.put(setKey, set);
                    continue;
                }

                // Anything else, such as numbers, booleans and strings, is stored as loaded, and
                // the typed getters cast it later.
                this.values.put(key, value);
                continue;
            }

            // Sounds are written as "<sound>:<volume>:<pitch>".
            String soundText = value.toString().replace(" ", "");
            // An empty or all-space value leaves no entry, which is how a sound is turned off.
            if (soundText.isEmpty()) {
                continue;
            }

            String[] soundParts = soundText.split(":");
            Sound sound;
            float volume;
            float pitch;
            try {
                // The name must match a Sound constant once upper-cased, e.g.
                // "block_chest_open:0.5:1.2" gives that sound at volume 0.5 and pitch 1.2; an
                // unknown name skips the option with a warning.
                sound = Sound.valueOf(toUpper(soundParts[0]));
                volume = 1.0F;
                pitch = 1.0F;
            } catch (IllegalArgumentException e) {
                this.log(Level.WARNING, "Invalid sound: " + toUpper(soundText) + " Option: " + key);
                continue;
            }

            // A missing volume or pitch part keeps 1.0 silently; an unparsable one keeps 1.0 and
            // logs.
            try {
                volume = Float.parseFloat(soundParts[1]);
            } catch (IndexOutOfBoundsException e) {
            } catch (NumberFormatException e) {
                this.log(Level.WARNING, "Invalid sound (volume is invalid): " + toUpper(soundText) + " Option: " + key);
            }

            try {
                pitch = Float.parseFloat(soundParts[2]);
            } catch (IndexOutOfBoundsException e) {
            } catch (NumberFormatException e) {
                this.log(Level.WARNING, "Invalid sound (pitch is invalid): " + toUpper(soundText) + " Option: " + key);
            }

            // The stored name drops a leading "sounds." (7 characters) and a trailing "_sound".
            // So "open_sound" is stored as "open".
            String soundName = key.substring(key.startsWith("sounds.") ? 7 : 0);
            this.sounds.put(soundName.endsWith("_sound") ? soundName.substring(0, soundName.length() - 6) : soundName, new SoundEffect(sound, volume, pitch));
        }

    }
}
