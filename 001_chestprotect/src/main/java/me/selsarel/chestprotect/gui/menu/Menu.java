/*
 * Loads a plugin's GUI language YAML, merges it with bundled defaults and turns it into menus,
 * messages, slot sets, sounds and click handlers. loadGuiFiles picks the user file or a fallback
 * name, fills in missing keys from the bundled en-US file plus definitions, prunes or resets menus
 * and writes changelog entries. It then hands the merged config to loadGuis, which parses common
 * sounds and calls the subclass hooks loadItems, createMenu and finishLoading. Results land in the
 * menus and messages maps, which reload empties first. markUpdated and markMenuUpdated queue keys
 * that the next load resets to defaults, and init loads the files before calling onInit.
 */
package me.selsarel.chestprotect.gui.menu;

import static java.util.logging.Level.INFO;
import static java.util.logging.Level.WARNING;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.regex.Pattern;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.api.handler.impl.Handler2;
import me.selsarel.chestprotect.core.language.Language;
import me.selsarel.chestprotect.core.database.AbstractDataManager;
import me.selsarel.chestprotect.core.util.intset.CompositeSet;
import me.selsarel.chestprotect.compat.intset.IntSet;
import me.selsarel.chestprotect.compat.intset.RangeSet;
import me.selsarel.chestprotect.compat.intset.SingleSet;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;
import me.selsarel.chestprotect.internal.gui.items.base.ItemKind;
import me.selsarel.chestprotect.lib.heads.form.element.ElementType;
import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.lib.heads.form.element.item.UnboundItemElement;
import me.selsarel.chestprotect.util.NameUtils;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Menu implements Handler2 {

    /**
     * Matched with matches() in createActions, so the tags must enclose the whole action string,
     * not just part of it.
     */
    public static final Pattern CONTENT_PATTERN = Pattern.compile("\\[C](.+?)\\[/C]");
    /**
     * Length of "[C]"; together with CLOSE_TAG_LENGTH, the length of "[/C]", createActions cuts
     * the tags off, so "[C]say hi[/C]" becomes "say hi".
     */
    public static final int OPEN_TAG_LENGTH = 3;
    public static final int CLOSE_TAG_LENGTH = 4;
    protected static final int OPEN_TAG_LENGTH_ALT = 3;
    protected static final int CLOSE_TAG_LENGTH_ALT = 4;
    /**
     * Built menus stored under their key; getMenu looks names up lowercased. Emptied by reload
     * before the next load.
     */
    protected final Map<String, ItemGroup> menus = new HashMap<>();
    /**
     * Colour-translated strings from the general section, keyed lowercased; filled by loadGuis and
     * putMessage.
     */
    protected final Map<String, String> messages = new HashMap<>();
    /**
     * Lowercased item paths queued by markUpdated; removeUnusedItem resets them to bundled
     * defaults during the next loadGuiFiles, which then empties the set.
     */
    protected final Set<String> updatedItems = new HashSet<>();
    /**
     * Lowercased menu names queued by markMenuUpdated; loadGuiFiles replaces such gui sections
     * with the bundled default section before emptying the set.
     */
    protected final Set<String> updatedMenus = new HashSet<>();
    protected final Plugin plugin;
    /**
     * Suffixes of the items.patches.<suffix> sections that loadAllItems reads, in array order,
     * after the default and custom items.
     */
    protected final String[] patches;
    private final String defaultLanguage;
    protected String folder;
    protected String language;
    /**
     * Set as the YAML header each time saveLanguage writes the file.
     */
    protected String header;

    public Menu(Plugin plugin, String folder, String language, String defaultLanguage, String[] patches) {
        this.plugin = plugin;
        this.folder = folder;
        this.language = language;
        this.patches = patches;
        this.defaultLanguage = defaultLanguage;
    }

    /**
     * Takes effect only on the next loadGuiFiles call, which compares it with the lowercased gui
     * section name.
     */
    public final void markMenuUpdated(String key) {
        this.updatedMenus.add(NameUtils.toLower(key));
    }

    /**
     * Create actions from string list.
     * @param actions Actions.
     */
    public static List<AbstractCommandExecutor> createActions(List<String> actions) {
        List<AbstractCommandExecutor> actionList = new ArrayList<>();
        // One placeholder check covers the whole list: if any action contains a placeholder, every
        // executor created here is told to resolve placeholders.
        boolean placeholders = containsPlaceholders(actions);

        for (String action : actions) {
            // A fully tagged action becomes a ConsoleCommand with the tags stripped; anything else
            // runs as the player through CommandAction. The input order is kept.
            actionList.add(CONTENT_PATTERN.matcher(action).matches()
                    ? new ConsoleCommand(action.substring(OPEN_TAG_LENGTH, action.length() - CLOSE_TAG_LENGTH), placeholders)
                    : new CommandAction(action, placeholders));
        }
        return actionList;
    }

    /**
     * Get menu by name.
     * @param name Name.
     * @return menu
     */
    @NotNull
    public final ItemGroup getMenu(@NotNull String name) {
        // Lookup is case-insensitive through lowercasing; an unknown name throws
        // NullPointerException carrying the name instead of returning null.
        return Objects.requireNonNull(this.menus.get(NameUtils.toLower(name)), "menu does not exist: " + name);
    }

    @Override
    @NotNull
    public final String getMessage(@NotNull String key) {
        // Keys are lowercased both when stored and when looked up, so "Foo.Bar" and "foo.bar"
        // reach the same message.
        return this.messages.get(NameUtils.toLower(key));
    }

    /**
     * Reload messages, menus.
     */
    public final void reloadLanguage() {
        // Keeps the current folder and takes the language from general.language in the core
        // config; if that lookup yields null, reload keeps the current language.
        reload(folder, PluginCore.getInstance().getConfig().getString("general.language"));
    }

    public final void putMessage(@NotNull String key, @NotNull String message) {
        this.messages.put(NameUtils.toLower(key), message);
    }

    /**
     * Save language file to device storage.
     * @param file File.
     */
    protected final void saveLanguage(FileConfiguration config, File file) {
        config.options().header(this.header);

        // A failed save is logged, not thrown, so the menus already built from the config stay in
        // place.
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
            log(Level.WARNING, "Couldn't save language file. Please send error to report via Pm or Discord.");
        }
    }

    /**
     * Parse slot configuration to an {@link IntSet}.
     *
     * @param path Path.
     * @param entry Config entry.
     * @param size Inventory size.
     */
    @Nullable
    protected IntSet parseSlots(String path, @Nullable Object entry, int size) {
        // Accepts either a list of slot strings or a single value; each piece goes through
        // parseSlot, and invalid pieces are dropped after a warning, so one bad entry doesn't
        // discard the rest.
        List<IntSet> slots = new ArrayList<>();

        if (entry != null) {
            if (entry instanceof List) {
                for (@Nullable Object s : (List<?>) entry) {
                    // Null list items are skipped without a warning.
                    if (s == null) {
                        continue;
                    }

                    IntSet slot = parseSlot(s.toString(), path, size);

                    if (slot != null) {
                        slots.add(slot);
                    }
                }
            } else {
                IntSet slot = parseSlot(entry.toString(), path, size);

                if (slot != null) {
                    slots.add(slot);
                }
            }
        }

        // Null when nothing valid was found, including a null entry, so getSlots can fall back;
        // one set is returned as is and several are wrapped in a CompositeSet.
        if (slots.isEmpty()) {
            return null;
        } else {
            return slots.size() == 1 ? slots.get(0) : new CompositeSet(slots);
        }
    }

    protected IntSet parseSlot(String s, String path, int size) {
        // Config slots are 1-based and become 0-based indices. "1-9" in a 27-slot menu gives
        // RangeSet(0, 8); "9-1" is rejected because the end precedes the start; "3-" splits into
        // one part and fails with ArrayIndexOutOfBoundsException.
        if (s.contains("-")) {
            int a;
            int b;

            try {
                String[] split = s.split("-");
                a = Integer.parseInt(split[0]) - 1;
                b = Integer.parseInt(split[1]) - 1;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                log(WARNING, "Invalid slot range: " + s + " - " + e.getMessage());
                return null;
            }

            if (b < a) {
                log(WARNING, "Invalid slot range: " + s + " - End must be larger than start.");
                return null;
            }

            // Both ends must lie inside the inventory; isValidSlot logs the reason itself.
            if (!isValidSlot(path, a, size) || !isValidSlot(path, b, size)) {
                return null;
            }

            return new RangeSet(a, b);
        } else {
            int i;

            try {
                // A single slot such as "28" in a 27-slot menu becomes index 27 and fails the size
                // check.
                i = Integer.parseInt(s) - 1;
            } catch (NumberFormatException e) {
                log(WARNING, "Invalid slot: " + s);
                return null;
            }

            if (!isValidSlot(path, i, size)) {
                return null;
            }

            return new SingleSet(i);
        }
    }

    /**
     * A 0-based index is valid only from 0 to size - 1; each failure logs the index and the config
     * path.
     */
    private boolean isValidSlot(String path, int i, int size) {
        if (i < 0) {
            log(WARNING, "Invalid slot. Can't be negative: " + i + " Path: " + path);
            return false;
        }

        if (i >= size) {
            log(WARNING, "Invalid slot. Can't be larger than GUI size: " + i + " Path: " + path);
            return false;
        }

        return true;
    }

    /**
     * Parse a sound string.
     *
     * @param path The path to the sound key.
     * @param commonSounds Common sounds.
     * @param soundString The sound.
     */
    protected Object[] parseSound(@NotNull String path, Map<String, Object[]> commonSounds, @Nullable String soundString) {
        // Format is NAME[:volume[:distance]]; volume and distance default to 1 when omitted.
        @Nullable
        Sound sound = null;
        float volume = 1;
        float distance = 1;

        if (soundString != null) {
            try {
                String[] split = Objects.requireNonNull(soundString, "sound can not be null").split(":");
                // Sound.valueOf needs the exact enum constant name; an unknown name throws
                // IllegalArgumentException and leaves sound null.
                sound = Sound.valueOf(split[0]);

                if (split.length > 1) {
                    volume = Float.parseFloat(split[1]);

                    if (split.length > 2) {
                        distance = Float.parseFloat(split[2]);
                    }
                }
            } catch (IllegalArgumentException | NullPointerException e) {
                // NumberFormatException is an IllegalArgumentException, so a bad number is caught
                // here too, and values parsed before it are kept: a valid name followed by ":loud"
                // keeps the sound with volume 1.
                log(WARNING, "Invalid sound: " + soundString);
            }
        } else {
            // With no sound string, the path part before the first underscore picks a common
            // sound, so path "click_next" uses commonSounds entry "click"; a null map or missing
            // key gives a null sound.
            String key = path.split("_")[0];

            if (commonSounds != null && commonSounds.containsKey(key)) {
                return commonSounds.get(key);
            }
        }

        // Arrays built here hold {Sound or null, Float volume, Float distance}; callers test
        // element 0 for null.
        return new Object[]{sound, volume, distance};
    }

    protected void log(Level level, String message) {
        // Every message goes to the plugin's logger prefixed with "[GUI]".
        this.plugin.getLogger().log(level, "[GUI] " + message);
    }

    /**
     * Create a click handler from a list of actions.
     * @param actionStrings Action strings.
     * @param sound Sound.
     * @param volume Volume.
     * @param pitch Pitch.
     */
    protected Consumer<Player> createClickHandler(@Nullable List<String> actionStrings, @Nullable Sound sound, float volume, float pitch) {
        // Groups as (non-empty actions) or sound: with neither, no handler exists and null is
        // returned. An empty list with a sound still yields a handler that runs no actions.
        if (actionStrings != null && !actionStrings.isEmpty() || sound != null) {
            List<AbstractCommandExecutor> actions;

            if (actionStrings != null) {
                actions = createActions(actionStrings);
            } else {
                actions = null;
            }

            // Actions run in list order with null replacement arrays and their results are
            // ignored; the sound then plays at the player's own location.
            return (player) -> {
                if (actions != null) {
                    for (AbstractCommandExecutor action : actions) {
                        action.execute(player, null, null);
                    }
                }

                if (sound != null) {
                    player.playSound(player.getLocation(), sound, volume, pitch);
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Reload Language file.
     * @param newFolder New folder. Can be null.
     * @param newLanguage New language. Can be null.
     */
    protected void reload(@Nullable String newFolder, @Nullable String newLanguage) {
        // Null arguments keep the current folder or language.
        if (newFolder != null) {
            this.folder = newFolder;
        }

        if (newLanguage != null) {
            this.language = newLanguage;
        }

        // Both maps are emptied first so menus and messages absent from the new file don't survive
        // the reload.
        this.menus.clear();
        this.messages.clear();
        loadGuiFiles();
    }

    @NotNull
    private File getGuiFile() {
        // Path is <data folder>/<folder>/<lowercased plugin name>-gui-<language>.yml.
        return new File(this.plugin.getDataFolder().getAbsolutePath() + File.separator + this.folder, NameUtils.toLower(this.plugin.getName()) + "-gui-" + this.language + ".yml");
    }

    protected final String getFileSuffix() {
        // Name suffix shared by the bundled language and definitions resources and the fallback
        // file, built from the default language given to the constructor.
        return "_" + this.defaultLanguage + ".yml";
    }

    /**
     * Load GUI file.
     */
    public final void loadGuiFiles() {
        // With general.force-default set, en-US names the fallback file and the changelog entry,
        // and an existing file is deleted below so it is rebuilt from bundled defaults.
        boolean forceDefault = PluginCore.getInstance().getConfig().getBoolean("general.force-default");
        String usedLanguageCode = forceDefault ? "en-US" : this.language;
        String path = this.plugin.getDataFolder().getAbsolutePath() + File.separator + this.folder;
        // Creates the folder and its parents so the later save has a place to write.
        new File(path).mkdirs();

        File guiFile = getGuiFile();

        // When no file for the current language exists, fall back to <language code><suffix> in
        // the same folder.
        if (!guiFile.exists()) {
            guiFile = new File(path, usedLanguageCode + getFileSuffix());
        }

        boolean exists = guiFile.exists();

        if (exists && forceDefault) {
            // exists stays true only if deletion fails, in which case the file is still read.
            exists = !guiFile.delete();
        }

        InputStreamReader defaultInputStream = new InputStreamReader(Objects.requireNonNull(this.plugin.getResource("Language/en-US" + getFileSuffix()), "couldn't load default GUI file. Please restart your server."), StandardCharsets.UTF_8);
        // Bundled en-US defaults flattened to dotted paths such as gui.main.title; this map
        // supplies missing keys and decides which menus and items still exist.
        Map<String, Object> map = YamlConfiguration.loadConfiguration(defaultInputStream).getValues(true);
        boolean inaccessible = false;

        FileConfiguration yml;

        if (exists) {
            yml = YamlConfiguration.loadConfiguration(guiFile);

            // A file that parses to no values, as a YAML syntax error does, is marked
            // inaccessible: bundled defaults serve this load, and the file is neither saved over
            // nor reported in the changelog.
            if (yml.getValues(true).isEmpty()) {
                inaccessible = true;

                for (int i = 0; i < 8; i++) {
                    log(WARNING, "You have at least one YML format mistake in your GUI language file (" + guiFile.getName() + "). Your language file can't load. THIS IS NOT A PLUGIN ISSUE! Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
                }

                yml = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource("Language/en-US" + getFileSuffix()), "couldn't read default language, please restart your server"), StandardCharsets.UTF_8));
            }
        } else {
            yml = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource("Language/en-US" + getFileSuffix()), "couldn't read default language, please restart your server"), StandardCharsets.UTF_8));
        }

        InputStream definitions = this.plugin.getResource("definitions" + getFileSuffix());

        YamlConfiguration defs = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(definitions, "couldn't read definitions" + getFileSuffix() + ", please restart your server"), StandardCharsets.UTF_8));
        // Definitions are merged over the defaults, so on equal paths the definitions value wins.
        map.putAll(defs.getValues(true));

        // Snapshot taken before filling, so it still shows which keys the user file lacked; the
        // changelog below relies on that.
        Map<String, Object> existingValues = yml.getValues(true);

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Only missing paths are added; values already in the file are never overwritten here.
            if (!existingValues.containsKey(entry.getKey())) {
                yml.set(entry.getKey(), entry.getValue());
            }
        }

        ConfigurationSection guis = yml.getConfigurationSection("gui");

        // Without a gui section nothing is built or saved, but the update queues are still
        // emptied.
        if (guis == null) {
            this.updatedItems.clear();
            this.updatedMenus.clear();
            return;
        }

        Collection<String> removedPaths = new ArrayList<>();

        for (String menuKey : guis.getKeys(false)) {
            ConfigurationSection menuSection = guis.getConfigurationSection(menuKey);

            if (menuSection == null) {
                continue;
            }

            String menuPath = Objects.requireNonNull(menuSection.getCurrentPath(), "menu path can't be null");

            // Menus absent from the defaults are deleted and recorded with a .* suffix for the
            // log; menus queued by markMenuUpdated are replaced whole by their default section.
            if (!map.containsKey(menuPath)) {
                yml.set(menuPath, null);
                removedPaths.add(menuPath + ".*");
            } else {
                if (this.updatedMenus.contains(NameUtils.toLower(menuSection.getName()))) {
                    log(INFO, "Resetting menu: " + menuPath);
                    yml.set(menuPath, map.get(menuPath));
                }
            }
        }

        // Changelog entries come only from an existing, readable file, so a freshly created file
        // doesn't list every key as new.
        if (exists && !inaccessible) {
            List<String> addedPaths = new ArrayList<>();

            for (String key : map.keySet()) {
                if (existingValues.containsKey(key)) {
                    continue;
                }

                // general keys are listed one by one as strings. For other keys the parent path is
                // recorded once, and only if it has at least three dots:
                // gui.main.items.default.chest.name gives gui.main.items.default.chest (four
                // dots), while gui.main.title gives gui.main (one dot) and is skipped.
                if (key.startsWith("general")) {
                    addedPaths.add(key);
                } else {
                    int i = key.lastIndexOf(".");

                    if (i == -1) {
                        continue;
                    }

                    String cut = key.substring(0, i);

                    if (StringUtils.countMatches(cut, ".") < 3) {
                        continue;
                    }

                    if (addedPaths.contains(cut)) {
                        continue;
                    }

                    addedPaths.add(cut);
                }
            }

            if (!addedPaths.isEmpty()) {
                log(INFO, "Added " + addedPaths.size() + " new value(s) to the GUI file. More info -> /plugins/" + this.plugin.getName() + "/changelog.txt");
                PluginCore.appendChangelog(this.plugin, "", "--> GUI file (" + usedLanguageCode + ".yml): ");

                for (String key : addedPaths) {
                    PluginCore.appendChangelog(this.plugin, "+ " + (key.startsWith("general.") ? "String" : "Item") + ": " + key);
                }
            }

            if (!removedPaths.isEmpty()) {
                log(INFO, "Removed " + removedPaths.size() + " no longer used values from language file: " + removedPaths);
            }
        }

        // The update queues are still filled while loadGuis and the subclass hooks run; they are
        // emptied only at the end.
        loadGuis(yml, map, removedPaths);

        // A broken user file is not replaced by the defaults.
        if (!inaccessible) {
            saveLanguage(yml, guiFile);
        }

        AbstractDataManager chestStorage = PluginCore.getInstance().getChestStore();
        // Each online player's open menu view, if any, is refreshed so it shows the reloaded
        // items.
        Bukkit.getOnlinePlayers().forEach(player -> {
            MenuView menuView = chestStorage.getPlayerCache(player).getMenu();

            if (menuView != null) {
                menuView.refreshMenu();
            }
        });

        this.updatedItems.clear();
        this.updatedMenus.clear();
    }

    /**
     * Loads the GUI files, then lets the subclass register its menus.
     */
    public final void init() {
        // onInit runs only after loading, so menus and messages are already filled when it runs.
        loadGuiFiles();
        onInit();
    }

    public abstract void onInit();

    /**
     * Load data inside an item.
     * @param section Item section.
     */
    protected final Map<String, Object> loadData(MenuEntry entry, ConfigurationSection section) {
        // Stays an immutable empty map when there is neither a data section nor an entry.
        Map<String, Object> data = Collections.emptyMap();

        try {
            ConfigurationSection dataSection = section.getConfigurationSection("data");

            if (dataSection != null) {
                data = new HashMap<>();

                // getValues(true) includes nested values as dotted paths, and every key is
                // lowercased, so lookups must use lowercase keys.
                for (Map.Entry<String, Object> all : dataSection.getValues(true).entrySet()) {
                    data.put(NameUtils.toLower(all.getKey()), all.getValue());
                }
            } else {
                // add default value, if it exists
                if (entry != null) {
                    // A copy of the entry's item attributes serves as the default, so changes to
                    // the returned map don't reach the item.
                    data = new HashMap<>(entry.item.getAttributes());
                }
            }
        } catch (Throwable e) {
            // Any Throwable is logged with the item path, and whatever data was gathered before it
            // is returned.
            log(WARNING, "Failed to load data values for item. Item: " + section.getCurrentPath());
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Get slots.
     * @param entry Section.
     * @param def Default.
     * @param size Inventory size.
     */
    protected IntSet getSlots(ConfigurationSection entry, IntSet def, int size) {
        // Slots come from the entries key and are checked against the inventory size.
        IntSet set = parseSlots(entry.getCurrentPath(), entry.get("entries"), size);

        // Falls back to def, then to UnboundItemElement.EMPTY_PROVIDER with a warning, so the
        // result is never null.
        if (set == null) {
            if (def != null) {
                set = def;
            }

            if (set == null) {
                log(WARNING, "No slot ranges configured for menu: " + entry.getCurrentPath());
                set = UnboundItemElement.EMPTY_PROVIDER;
            }
        }

        return set;
    }

    /**
     * Remove item from default, custom section.
     * @param config Config.
     * @param section Section.
     * @param isPatch patch section
     * @param defItems Default items.
     * @param removedPaths Removed paths.
     * @param type Element type.
     */
    protected final void removeUnusedItem(FileConfiguration config, ConfigurationSection section, boolean isPatch, Map<String, Object> defItems, Collection<String> removedPaths, ElementType type) {
        String itemPath = Objects.requireNonNull(section.getCurrentPath(), "item path can't be null");

        // Patch sections are never pruned or reset.
        if (isPatch) {
            return;
        }

        // An item path missing from the defaults is deleted and recorded with a .* suffix, except
        // for CUSTOM elements.
        if (!defItems.containsKey(itemPath)) {
            // Custom items are kept even without a default entry.
            if (type == ElementType.CUSTOM) {
                return;
            }

            config.set(itemPath, null);
            removedPaths.add(itemPath + ".*");
        } else {
            // A path queued by markUpdated is reset to its bundled default; a null default leaves
            // the entry untouched.
            if (this.updatedItems.contains(NameUtils.toLower(itemPath))) {
                Object value = defItems.get(itemPath);

                if (value == null) {
                    return;
                }

                config.set(itemPath, value);
            }
        }
    }

    /**
     * Load items from config section.
     * @param section Items section.
     * @param ignore Path keys.
     * @param defaultItems Default items.
     */
    protected abstract void loadItemSection(ConfigurationSection section, int ignore, Map<String, MenuElement> defaultItems, FileConfiguration config, Map<String, Object[]> setSounds, Collection<String> removedPaths, Map<String, Object[]> clickSounds, Map<String, Object[]> extraSounds, boolean isDefault, LoadMode loadMode);

    protected abstract ItemGroup createMenu(FileConfiguration config, ConfigurationSection section, String key, boolean menuCmd, ItemKind itemKind, Map<String, Object> defaultItems, Collection<String> removedPaths, Map<String, Object[]> clickSounds, Map<String, Object[]> setSounds);

    protected abstract void loadItems(FileConfiguration config, Map<String, Object> defaultItems, Collection<String> removedPaths, Map<String, Object[]> clickSounds, Map<String, Object[]> setSounds);

    /**
     * Load items from config.
     * @param section Items section.
     * @param ignore Key to ignore.
     * @param defaultItems Default items.
     * @return placeholder items
     */
    protected final LinkedHashMap<String, MenuElement> loadAllItems(ConfigurationSection section, int ignore, Map<String, MenuElement> defaultItems, FileConfiguration config, Map<String, Object[]> setSounds, Collection<String> removedPaths, Map<String, Object[]> clickSounds, Map<String, Object[]> extraSounds) {
        // first load default items, then custom items.
        loadItemSection(section.getConfigurationSection("items.default"), ignore, defaultItems, config, setSounds, removedPaths, clickSounds, extraSounds, true, LoadMode.NORMAL);
        // Custom items use the same defaultItems map after the default ones, then each patch
        // suffix follows in array order in PATCH mode; every pass sets isDefault to true.
        loadItemSection(section.getConfigurationSection("items.custom"), ignore, defaultItems, config, setSounds, removedPaths, clickSounds, extraSounds, true, LoadMode.NORMAL);

        for (String suffix : this.patches) {
            loadItemSection(section.getConfigurationSection("items.patches." + suffix), ignore, defaultItems, config, setSounds, removedPaths, clickSounds, extraSounds, true, LoadMode.PATCH);
        }

        // After all passes, entries of type PLACEHOLDER are collected in defaultItems' iteration
        // order.
        LinkedHashMap<String, MenuElement> placeholders = new LinkedHashMap<>();

        for (Map.Entry<String, MenuElement> entry : defaultItems.entrySet()) {
            if (entry.getValue().type == ElementType.PLACEHOLDER) {
                placeholders.put(entry.getKey(), entry.getValue());
            }
        }

        return placeholders;
    }

    private void loadGuis(FileConfiguration yml, Map<String, Object> def, Collection<String> removedPaths) {
        // common_sounds.set and common_sounds.click map keys to sound strings; only entries whose
        // sound parses are kept, in setSounds or clickSounds respectively.
        ConfigurationSection mainSection = yml.getConfigurationSection("common_sounds");
        Map<String, Object[]> setSounds = new HashMap<>();
        Map<String, Object[]> clickSounds = new HashMap<>();

        if (mainSection != null) {
            for (String type : new String[]{"set", "click"}) {
                ConfigurationSection section = mainSection.getConfigurationSection(type);

                if (section != null) {
                    for (String key : section.getKeys(false)) {
                        // With a null common-sound map, a key without a string value yields a null
                        // sound and is dropped.
                        Object[] values = parseSound(key, null, section.getString(key));

                        if (values[0] != null) {
                            (type.equalsIgnoreCase("set") ? setSounds : clickSounds).put(key, values);
                        }
                    }
                }
            }
        }

        // Items are loaded through the subclass before any menu is built, sharing the default map,
        // removed paths and sound maps that createMenu gets.
        loadItems(yml, def, removedPaths, clickSounds, setSounds);

        ConfigurationSection guis = yml.getConfigurationSection("gui");

        if (guis != null) {
            for (String key : guis.getKeys(false)) {
                ConfigurationSection section = guis.getConfigurationSection(key);
                ItemKind itemKind = ItemKind.fromKey(key);

                if (section != null) {
                    // The key passed on is the ItemKind's resolved name, lowercased, and menu-cmd
                    // defaults to true. The menu is stored under its own key field, replacing an
                    // earlier menu with the same key.
                    ItemGroup menu = createMenu(yml, section, NameUtils.toLower(itemKind.resolveKey(section.getName())), section.getBoolean("menu-cmd", true), itemKind, def, removedPaths, clickSounds, setSounds);
                    this.menus.put(menu.key, menu);
                } else {
                    log(WARNING, "GUI section does not exist: " + key);
                }
            }

            // Runs only when a gui section exists, after every menu is built.
            finishLoading(yml, def, removedPaths);
        } else {
            log(WARNING, "GUIs section does not exist.");
        }

        ConfigurationSection general = yml.getConfigurationSection("general");

        if (general != null) {
            // getValues(true) also yields nested sections; those are skipped so only leaf values
            // are used.
            for (Map.Entry<String, Object> all : general.getValues(true).entrySet()) {
                Object value = all.getValue();

                if (value instanceof MemorySection) {
                    continue;
                }

                // Lists are colour-translated in place and not added to messages; any other leaf
                // is cast to String, translated and stored under its lowercased key.
                if (value instanceof List) {
                    for (int i = 0; i < ((List<String>) value).size(); i++) {
                        ((List<String>) value).set(i, NameUtils.translateColors(((List<String>) value).get(i)));
                    }
                } else {
                    this.messages.put(NameUtils.toLower(all.getKey()).replace(".general.", ""), NameUtils.translateColors((String) value));
                }
            }
        }
    }

    protected abstract void finishLoading(FileConfiguration yml, Map<String, Object> def, Collection<String> removedPaths);

    @NotNull
    public final String getLanguage() {
        return language;
    }

    /**
     * Check if list contains placeholders.
     * @param strings List to check.
     */
    protected static boolean containsPlaceholders(@Nullable List<String> strings) {
        // True as soon as any string contains a match of Language.PLACEHOLDER_PATTERN; a null or
        // empty list gives false.
        if (strings != null) {
            for (String s : strings) {
                if (Language.PLACEHOLDER_PATTERN.matcher(s).find()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Queues an item path, lowercased, for reset to its bundled default on the next loadGuiFiles.
     */
    public final void markUpdated(@NotNull String key) {
        this.updatedItems.add(NameUtils.toLower(key));
    }
}
