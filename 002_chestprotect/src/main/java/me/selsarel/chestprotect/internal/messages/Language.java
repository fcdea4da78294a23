/*
 * Loads a plugin's chat language YAML file, merges it with the bundled en-US defaults, and indexes
 * the result into three lowercase-keyed tables: plain strings from the general section, message
 * objects from the registered sections, and line lists from the list section. Static methods keep
 * a table of loaded instances keyed by locale and resolve a sender, player data or locale to one
 * of them, falling back to the default instance. reload drives loadFile, which picks the custom or
 * folder file, migrates the old layout, adds missing default keys, drops unknown ones and saves.
 * It then builds title, action bar, boss bar or text messages according to each value's leading
 * marker. The send overloads look a message up by id and hand delivery to that message object.
 */
package me.selsarel.chestprotect.internal.messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.chat.ChatMessage;
import me.selsarel.chestprotect.messages.ActionBarMessage;
import me.selsarel.chestprotect.core.language.messages.TextMessage;
import me.selsarel.chestprotect.messages.TitleMessage;
import me.selsarel.chestprotect.messages.bossbar.BossBarMessage;
import me.selsarel.chestprotect.util.TextUtils;
import me.selsarel.chestprotect.core.util.color.HexColors;
import me.selsarel.chestprotect.api.framework.configuration.messages.Messages;
import me.selsarel.chestprotect.api.framework.player.PlayerData;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Language extends LanguageBase implements Messages {

    /**
     * Matches external placeholders of the form %word_word%, for example %player_name%; a message
     * containing one is flagged when it is built so that its message object knows it carries them.
     */
    public static final Pattern placeholderPattern = Pattern.compile("%[a-zA-Z]+_[a-zA-Z0-9_]+%");
    /**
     * Case-insensitive regex for the [newline] tag, which is turned into NEWLINE in general
     * strings and used to split title lines.
     */
    public static final String NEWLINE_TAG = "(?i)\\[newline]";
    public final static String NEWLINE = "\n";
    private static final String NO_PREFIX = "[noprefix]";
    /**
     * Captures the first [config]...[/config] block, whose comma-separated key:value options
     * parseOptions reads.
     */
    private static final Pattern CONFIG_PATTERN = Pattern.compile("\\[config](.+?)\\[/config]");
    /**
     * Global switch read while loading: text messages get the chat prefix only while this is true,
     * so changing it affects only messages built on a later reload.
     */
    private static boolean enabled = true;
    /**
     * Message objects keyed by lowercased id, filled from the registered sections by loadFile.
     */
    private final HashMap<String, AbstractCommand> messages = new HashMap<>();
    /**
     * Strings from the general section, keyed by lowercased path relative to general, for example
     * prefix.normal.
     */
    private final HashMap<String, String> strings = new HashMap<>();
    /**
     * Colorized line lists from the list section, keyed by lowercased path.
     */
    private final HashMap<String, List<String>> lists = new HashMap<>();
    private final Plugin plugin;
    /**
     * Lowercased key prefixes removed from the loaded file before merging; reload clears them, so
     * they apply to one load only.
     */
    private final Collection<String> excludedPrefixes = new ArrayList<>();
    /**
     * Sections scanned for messages, in insertion order, without duplicates.
     */
    private final Collection<String> sectionNames;
    public String prefix;
    private final String fileName;
    private String header = "";

    public static void setEnabled(boolean enabled) {
        Language.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The instance made here is not put into the instances table, so get(Locale) returns it only
     * as the fallback.
     */
    public static void init(Plugin plugin) {
        defaultInstance = new Language(plugin, "en-US");
        locale = defaultInstance.getLocale();
    }

    /**
     * Non-players, including the console and null, always get the default language.
     */
    public static Language get(@Nullable final CommandSender sender) {
        if (!(sender instanceof Player)) {
            return getDefault();
        }

        Locale locale;

        try {
            // Servers without Player#locale() throw NoSuchMethodError, which is caught below and
            // answered with the default language.
            locale = ((Player) sender).locale();
        } catch (NoSuchMethodError ex) { //Player#locale() not available
            return getDefault();
        }

        return get(locale);
    }

    public static Collection<Language> getAllInstances() {
        return instances.values();
    }

    public static Language get(@Nullable final PlayerData data) {
        if (data == null) {
            return getDefault();
        }

        return get(data.getLocale());
    }

    public Language getInstance() {
        return defaultInstance;
    }

    @Override
    public Locale getLocale() {
        return baseLocale;
    }

    public static Language getDefault() {
        return defaultInstance;
    }

    /**
     * Looks up the full locale string first, for example en_US, then the bare language code en,
     * and returns the default instance when neither is registered.
     */
    public static Language get(@NotNull final Locale locale) {
        Language language = instances.get(locale.toString());

        if (language == null) {
            language = instances.get(locale.getLanguage());
        }

        return language == null ? getDefault() : language;
    }

    public static void clearCache() {
        instances.clear();
    }

    /**
     * Replaces every registered instance: the table is emptied, the languages array is kept so
     * reloadAll can repeat the call, and the registry builds one Language per locale through the
     * given factory.
     */
    public static void load(Plugin plugin, String folder, String[] languages) {
        clearCache();
        reloadArgs = languages;

        LanguageRegistry registry = LanguageBase.createRegistry(OutputType.CHAT,
                plugin, LanguageBase.getPluginFolder(plugin), folder, languages, (locale) -> new Language(plugin, locale));

        defaultInstance = (Language) registry.defaultLanguage;
        registry.components.forEach((locale, language) -> instances.put(locale, (Language) language));
    }

    public static String getFolder() {
        return "Language";
    }

    /**
     * Registered instances keyed by the locale strings the registry reports.
     */
    private static final Map<String, Language> instances = new HashMap<>();
    private static Language defaultInstance;
    /**
     * Locale of the instance created by init, published for other code.
     */
    public static Locale locale;
    private static String[] reloadArgs;

    public String getMessage(String ID) {
        return getMessage(ID, null, null);
    }

    public String getMessage(String ID, String[] placeholder, String[] value) {
        return getMessage(ID, placeholder, value, true);
    }

    /**
     * Throws NullPointerException naming the id when no message exists. With prefixed false, the
     * current prefix is cut from the front of the rendered text only if the text actually starts
     * with it.
     */
    public String getMessage(String ID, String[] placeholder, String[] value, boolean prefixed) {
        String usage = Objects.requireNonNull(findMessage(ID), "message not found: " + ID).getUsage(placeholder, value);

        if (!prefixed && usage.startsWith(prefix)) {
            usage = usage.substring(prefix.length());
        }

        return usage;
    }

    /**
     * Derives the locale from the file name and starts with a colored prefix built from the plugin
     * name. It registers the lowercased <plugin>.command, <plugin>.message and help sections, and
     * sets the header that save writes above the YAML.
     */
    public Language(Plugin plugin, String languageFile) {
        super(toLocale(languageFile));
        this.plugin = plugin;
        this.fileName = languageFile + ".yml";
        this.prefix =
                ChatColor.DARK_GRAY + "[" + ChatColor.GREEN + plugin.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY;
        sectionNames = new ArrayList<>();
        String pluginN = TextUtils.toLower(plugin.getName());
        addSections(pluginN + ".command");
        addSections(pluginN + ".message");
        addSections("help");
        setHeader("Here you can edit all chat messages.\n" +
                "\n" +
                "If you encounter any issues or have questions:\n" +
                "Discord: https://discord.example/invite\n" +
                "\n" +
                "Wiki: https://wiki.example/Messages");
    }

    private static void sendNotFound(Collection<? extends CommandSender> players, String message) {
        players.forEach(player -> player.sendMessage("Message not found: " + message));
    }

    public static void sendNotFound(CommandSender player, String message) {
        player.sendMessage(ChatColor.RED + "Message not found: " + message);
    }

    /**
     * True only for the five styling codes: magic, bold, strikethrough, underline and italic.
     */
    public static boolean isFormatCode(net.md_5.bungee.api.ChatColor color) {
        return color == net.md_5.bungee.api.ChatColor.MAGIC || color == net.md_5.bungee.api.ChatColor.BOLD ||
                color == net.md_5.bungee.api.ChatColor.STRIKETHROUGH || color == net.md_5.bungee.api.ChatColor.UNDERLINE ||
                color == net.md_5.bungee.api.ChatColor.ITALIC;
    }

    /**
     * Returns the color that would be active at the end of msg, or null if none is found. After
     * converting to & codes, the scan keeps the latest &color code and records the position of its
     * code character. Once a color has been found, an & followed by a character that is not a code
     * stops the scan. Any hex color that ends after that position then overrides it, with the last
     * such match winning. For example, in "&aHi &cThere" the result is c, unless a hex code
     * follows the &c.
     */
    public static net.md_5.bungee.api.ChatColor findLastColor(@NotNull String msg) {
        msg = TextUtils.toAmpersandCodes(msg);
        net.md_5.bungee.api.ChatColor last = null;

        int len = msg.length();
        int hexPosition = 0;

        //searches for last &color and &reset codes
        for (int i = 0; i <= len - 1; i++) {

            // The i < len - 1 check keeps charAt(i + 1) inside the string when & is the final
            // character.
            if (msg.charAt(i) == '&' && i < len - 1) {
                net.md_5.bungee.api.ChatColor color = net.md_5.bungee.api.ChatColor.getByChar(msg.charAt(i + 1));

                if (color != null) {

                    if (!isFormatCode(color)) { //if is color (not format code), then save it as last color
                        last = color;
                        hexPosition = i + 1;
                    } else if (color.equals(net.md_5.bungee.api.ChatColor.RESET))
                    {
                        break; //reset code, abort
                    }

                } else if (last != null) {
                    break; //not a valid color code, abort if already found a code
                }
            }

        }

        //searches for hex color, which overwrites last code
        Matcher hexMatcher = HexColors.HEX_PATTERN.matcher(msg);
        String code = null;

        while (hexMatcher.find()) {
            int endPosition = hexMatcher.end();

            // Hex matches that end at or before the last legacy color code are older than it and
            // are ignored.
            if (endPosition <= hexPosition) {
                continue;
            }

            code = msg.substring(hexMatcher.start(), endPosition);
        }

        if (code != null) {
            // Removes brace characters around the matched hex code before ChatColor.of parses it.
            final String filtered = code.replaceAll("[\\\\{\\\\}]", "");
            last = net.md_5.bungee.api.ChatColor.of(filtered);
        }

        return last;
    }

    /**
     * A null array is ignored; duplicate names are not added a second time.
     */
    public void addSections(@Nullable String... sections) {
        if (sections == null) {
            return;
        }

        for (String section : sections) {

            if (this.sectionNames.contains(section)) {
                return;
            }

            this.sectionNames.add(section);
        }
    }

    /**
     * Keys starting with any of these lowercased prefixes are reset to the bundled defaults on the
     * reload triggered here, because loadFile removes them from the file's values before missing
     * defaults are written back.
     */
    public void addExcludedPrefixes(String... prefixes) {
        for (String prefix : prefixes) {
            this.excludedPrefixes.add(TextUtils.toLower(prefix));
        }

        reload();
    }

    /**
     * Index 0 maps to "player" and every other index to "name".
     */
    public String getArgName(int index) {
        if (index == 0) {
            return "player";
        } else return "name";
    }

    /**
     * A missing id yields a fresh two-line list naming the key, which is not stored; use findList
     * to detect absence.
     */
    public List<String> getList(String id) {
        List<String> list = this.lists.get(TextUtils.toLower(id));

        if (list == null) {
            list = new ArrayList<>();
            list.add("List not found.");
            list.add("Key: " + id);
        }

        return list;
    }

    @Nullable
    public List<String> findList(String id) {
        return lists.get(TextUtils.toLower(id));
    }

    @Nullable
    public AbstractCommand findMessage(String id) {
        return messages.get(TextUtils.toLower(id));
    }

    public Collection<String> getSectionNames() {
        return sectionNames;
    }

    public String getFileName() {
        return fileName;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public @NotNull String getString(@NotNull String id) {
        final String string = strings.get(TextUtils.toLower(id));

        if (string == null) {
            return ChatColor.RED + "String not found: " + id;
        }

        return string;
    }

    @Nullable
    public String getStringOrNull(String id) {
        return strings.get(TextUtils.toLower(id));
    }

    /**
     * Reloads from folder Language with the bundled en-US.yml as defaults, allowing the file to be
     * rewritten. Swear words are then loaded against this instance, and the excluded prefixes are
     * cleared afterwards so they affect this load only.
     */
    public void reload() {
        loadFile(getFolder(), fileName, "en-US.yml", true);
        TextUtils.loadSwearWords(this);
        excludedPrefixes.clear();
    }

    @NotNull
    public String getMessage(@Nullable final Player player, @NotNull String id) {
        String message = strings.get(TextUtils.toLower(id));

        if (message == null) {
            return ChatColor.RED + "String not found: " + id;
        }

        return player == null ? message : ChestProtect2.getInstance().getPlaceholders().replace(player, message);
    }

    public static void reloadAll() {
        // Uses the configured general.language value as the folder argument and the locale list
        // remembered by the last load call.
        load(ChestProtect2.getInstance().getPlugin(), ChestProtect2.getInstance().getConfig().readString("general.language"), reloadArgs);
    }

    /**
     * The (String[]) casts in these overloads choose the array overload, not the deprecated
     * single-placeholder one.
     */
    public Object send(Player player, String id) {
        return send(player, id, (String[]) null, null);
    }

    @Deprecated
    public Object send(Player player, String id, String placeholder, String value) {
        return send(player, id, new String[]{placeholder}, new String[]{value});
    }

    /**
     * page, min and max are passed through to the message's executePlayerRange; an unknown id
     * sends a red not-found line and returns null.
     */
    public Object send(Player player, String id, @Nullable String[] placeholder, @Nullable String[] value, int page, int min, int max) {
        AbstractCommand msg = findMessage(id);

        if (msg == null) {
            sendNotFound(player, id);
            return null;
        }

        return msg.executePlayerRange(player, placeholder, value, page, min, max);
    }

    public Object send(CommandSender sender, String id) {
        return send(sender, id, (String[]) null, null);
    }

    @Deprecated
    public Object send(CommandSender sender, String id, String placeholder, String value) {
        return send(sender, id, new String[]{placeholder}, new String[]{value});
    }

    /**
     * Unknown ids produce a not-found line and a null result; otherwise the message renders itself
     * for the sender through executeConsole.
     */
    public Object send(CommandSender sender, String id, @Nullable String[] placeholder, @Nullable String[] value) {
        AbstractCommand msg = findMessage(id);

        if (msg == null) {
            sendNotFound(sender, id);
            return null;
        }

        return msg.executeConsole(sender, placeholder, value);
    }

    @Deprecated
    public Object send(ChatMessage sender, String id) {
        return send(sender, id, (String[]) null, null);
    }

    @Deprecated
    public Object send(ChatMessage sender, String id, String placeholder, String value) {
        return send(sender, id, new String[]{placeholder}, new String[]{value});
    }

    @Deprecated
    public Object send(ChatMessage sender, String id, @Nullable String[] placeholder, @Nullable String[] value) {
        // Ignores this language's tables and lets the ChatMessage render the id itself.
        return sender.getMessage(id, placeholder, value);
    }

    public void sendPrefixed(CommandSender sender, String msg) {
        // The prefix already ends in gray, and the extra gray keeps the body gray if a custom
        // prefix ends otherwise.
        sender.sendMessage(this.prefix + ChatColor.GRAY + msg);
    }

    /**
     * Players see a title with fade-in 20, stay 40 and fade-out 20 ticks; other senders get title
     * and subtitle on one chat line joined by a space.
     */
    public void sendTitle2(CommandSender player, String title, String subtitle) {

        if (player instanceof Player) {
            ((Player) player).sendTitle(title, subtitle, 20, 40, 20);
        } else {
            player.sendMessage(title + " " + subtitle);
        }

    }

    @Deprecated
    public void sendList(Player player, String id, String[] placeholder, String[] value) {
        List<String> list = this.lists.get(TextUtils.toLower(id));

        if (list == null) {
            player.sendMessage(ChatColor.RED + this.prefix + "List not found: " + id);
            return;
        }

        list.forEach(current -> {
            // StringUtils.replaceEach swaps each placeholder for the value at the same index.
            player.sendMessage(StringUtils.replaceEach(current, placeholder, value));
        });
    }

    @Deprecated
    public void sendList(Player player, String id, String[] placeholder, String[] value, String insertSectionAt, List<String> section) {
        List<String> list = this.lists.get(TextUtils.toLower(id));

        if (list == null) {
            player.sendMessage(ChatColor.RED + this.prefix + "List not found: " + id);
            return;
        }

        String in = TextUtils.toLower(insertSectionAt);
        List<String> temp;

        if (placeholder != null) {
            temp = new ArrayList<>();

            for (String current : list) {
                temp.add(StringUtils.replaceEach(current, placeholder, value));
            }
        } else {
            // Without placeholders the stored list is copied, so the insertion below never changes
            // the cached list.
            temp = new ArrayList<>(list);
        }

        //Add player section
        for (int i = 0; i < temp.size(); i++) {

            if (temp.get(i).contains(in)) {
                // Only the first matching line is replaced; the break keeps the newly inserted
                // section lines from being checked again.
                temp.remove(i);
                temp.addAll(i, section);
                break;
            }

        }

        temp.forEach(player::sendMessage);
    }

    @Deprecated
    public void sendList(Collection<Player> players, String id, String[] placeholder, String[] value) {
        List<String> list = this.lists.get(TextUtils.toLower(id));
        List<String> messages = new ArrayList<>();

        if (list != null) {
            list.forEach(current -> {
                messages.add(StringUtils.replaceEach(current, placeholder, value));
            });
        } else {
            messages.add("List not found: " + id);
        }

        players.forEach(player -> {
            messages.forEach(player::sendMessage);
        });
    }

    @Deprecated
    public void sendList(Collection<Player> players, String id, String playerName, String newLine) {
        sendList(players, id, new String[]{playerName}, new String[]{newLine});
    }

    /**
     * Unknown ids send a not-found line to every recipient and return null; otherwise
     * executeCollection delivers to all of them.
     */
    public Object send(Collection<? extends CommandSender> players, String id, @Nullable String[] placeholder, @Nullable String[] value) {
        AbstractCommand msg = findMessage(id);

        if (msg == null) {
            sendNotFound(players, id);
            return null;
        }

        return msg.executeCollection(players, placeholder, value);
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Stores under the lowercased id, so it is found by getString; a later reload overwrites the
     * value.
     */
    public void setString(String id, String message) {
        strings.put(TextUtils.toLower(id), message);
    }

    private void log2(Level level, String message) {
        plugin.getLogger().log(level, "[Language] " + message);
    }

    @NotNull
    private File getCustomFile(String languageName) {
        return new File(LanguageBase.getPluginFolder(plugin), TextUtils.toLower(plugin.getName()) + "-chat-" + languageName);
    }

    /**
     * Merges one language file with the bundled defaults and then fills the string, message and
     * list tables. Values in the file win; keys present only in the defaults are added and keys
     * absent from the defaults are removed. The result is saved when replaceOld is true and the
     * file parsed. Returns silently, loading nothing, when the bundled default resource does not
     * exist.
     */
    private void loadFile(String folder, String languageFile, String defaultFile, boolean replaceOld) {
        InputStream defaultLoader = plugin.getResource(folder + "/" + defaultFile);

        if (defaultLoader == null) {
            return;
        }

        String path = plugin.getDataFolder().getAbsolutePath() + File.separator + folder;

        if (replaceOld) {
            new File(path).mkdirs();
        }

        // With general.force-default enabled, en-US.yml is always used and an existing file is
        // deleted so it is regenerated from the defaults.
        boolean forceDefault = ChestProtect2.getInstance().getConfig().getBoolean("general.force-default");

        if (forceDefault) {
            languageFile = "en-US.yml";
        }

        //try load custom file
        File file = getCustomFile(languageFile);

        if (!file.exists()) {
            file = new File(path, languageFile);
        }

        // True when no file exists yet, which turns off the added/removed key report after saving.
        boolean newMessages = !file.exists();

        if (!newMessages) {

            //delete (if forced default) and migrate
            if (forceDefault) {

                if (file.delete()) {
                    newMessages = true;
                }

            }

            // An existing file is first converted from the old top-level command/message layout if
            // needed.
            FileConfiguration oldConf = YamlConfiguration.loadConfiguration(file);
            migrate(oldConf, file);
        }

        FileConfiguration defaultConf;
        HashMap<String, Object> defaultMap;

        try {
            defaultConf = YamlConfiguration.loadConfiguration(new InputStreamReader(defaultLoader, StandardCharsets.UTF_8));
            // Flattened dotted-path view of the bundled defaults; it is read but never written
            // back.
            defaultMap = (HashMap<String, Object>) defaultConf.getValues(true); //get all values for default map, not overwritten, changes won't be saved
        } catch (NullPointerException npe) {
            String error = "Failed to load default language file. Please make sure restart your server.";
            log2(Level.WARNING, error);

            try {
                // If default loading fails, the warning is repeated every second asynchronously; a
                // failure to schedule it is ignored and an empty default map is used.
                ChestProtect2.getInstance().getScheduler().runTaskTimerAsynchronously(() -> {
                    log2(Level.WARNING, error);
                }, 1L, 1L, TimeUnit.SECONDS);
            } catch (Throwable throwable) {
            }

            defaultMap = new HashMap<>();
        }

        //a file that failed to load is not overwritten
        boolean invalidFile = false;

        if (file.exists()) {
            defaultConf = YamlConfiguration.loadConfiguration(file);

            // A file that exists but yields no top-level values is treated as unparsable YAML. The
            // warning is logged eight times, the bundled defaults are loaded in its place, and
            // invalidFile keeps the broken file from being overwritten.
            if (defaultConf.getValues(false).isEmpty()) {
                int total = 8;

                for (int i = 0; i < total; i++) {
                    log2(Level.WARNING, "You have some YML format mistakes in your messages language file (" +
                            file.getName()
                            + "). Your language file can't load. THIS IS NOT A PLUGIN ISSUE! Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
                }

                invalidFile = true;
                defaultConf = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(plugin.getResource(folder + "/" + defaultFile), "resource is null: " + defaultFile), StandardCharsets.UTF_8));
            }

        } else {
            defaultConf = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(plugin.getResource(folder + "/" + defaultFile), "file not found"), StandardCharsets.UTF_8));
        }

        // Flattened snapshot of the file's keys, taken before defaults are merged and used as the
        // reference for the added and removed reports.
        final Map<String, Object> conf = defaultConf.getValues(true);

        if (!this.excludedPrefixes.isEmpty()) {

            // Iterates a copy of the keys because matching keys are removed from conf during the
            // loop.
            for (String key : new ArrayList<>(conf.keySet())) {

                for (String allow : this.excludedPrefixes) {

                    if (TextUtils.toLower(key).startsWith(allow)) {
                        conf.remove(key);
                    }

                }

            }
        }

        //if config does not have a message, but the default map, it will get added
        for (Map.Entry<String, Object> current : defaultMap.entrySet()) {
            // Defaults are written only for paths the file lacks, so edited values survive.
            if (!conf.containsKey(current.getKey())) {
                defaultConf.set(current.getKey(), current.getValue());
            }
        }

        //if file has messages and (after adding default messages) the default map does not have the message, it will get removed
        for (String message : conf.keySet()) {
            // Paths that exist only in the file are set to null, which removes them from the
            // configuration that is saved.
            if (!defaultMap.containsKey(message)) {
                defaultConf.set(message, null);
            }
        }

        if (replaceOld && !invalidFile) {
            // Saved only when rewriting is allowed and the file parsed; the header is added by
            // save.
            save(defaultConf, file);

            //show new messages and removed messages
            if (!newMessages) {
                // Reports keys that came from the defaults because the file did not have them,
                // labelling keys under general. as strings and the rest as messages.
                Collection<String> newFields = defaultMap.keySet().
                        stream().
                        filter((key) -> !conf.containsKey(key)).
                        collect(Collectors.toList());

                if (!newFields.isEmpty()) {
                    log2(Level.INFO, "Added " + newFields.size() + " new value(s) to the language file. More info -> /plugins/" + plugin.getName() + "/changelog.txt");
                    ChestProtect2.log(plugin, "", "--> Language file (" + languageFile + "): ");

                    for (String newField : newFields) {
                        ChestProtect2.log(plugin, "+ " + (newField.startsWith("general.") ? "String" : "Message") + ": " + newField);
                    }

                }

                Collection<String> removed = new ArrayList<>();

                for (String message : conf.keySet()) {

                    if (!defaultMap.containsKey(message)) {
                        removed.add(message);
                    }

                }

                if (removed.size() != 0) {
                    log2(Level.INFO, "Removed " + (removed.size()) + " no longer used values from language file: " + removed);
                }

            }

            //reload new file content
            defaultConf = YamlConfiguration.loadConfiguration(file);
        }

        //now start loading all the stuff
        for (String sectionId : new String[]{"general"}) {
            ConfigurationSection section = defaultConf.getConfigurationSection(sectionId);

            if (section != null) {

                for (Map.Entry<String, Object> current : section.getValues(true).entrySet()) {
                    // Every value under general is stringified, [newline] tags become line breaks
                    // and colors are applied before storing under the lowercased relative path.
                    String value = current.getValue().toString();
                    strings.put(TextUtils.toLower(current.getKey()), TextUtils.colorize(value.replaceAll(Language.NEWLINE_TAG, Language.NEWLINE)));
                }

            }
        }

        // The prefix is taken from prefix.normal only when the loaded file is this instance's own
        // file, not when force-default swapped in en-US.yml for another language.
        if (languageFile.equals(fileName)) {
            this.setPrefix(this.getString("prefix.normal"));
        }

        //load the messages of all sections
        final String pluginN = plugin.getName();

        for (String name : this.getSectionNames()) {
            // A section whose first node is not the plugin name gives its ids that node as a
            // prefix. For example, section other.message with key foo becomes id other.foo, while
            // chestprotect.message with foo stays foo.
            String[] nodes = name.split("\\.");
            String msgPrefix = "";

            if (nodes.length >= 2) {

                if (!nodes[0].equalsIgnoreCase(pluginN)) {
                    msgPrefix = nodes[0] + ".";
                }

            }

            ConfigurationSection section = defaultConf.getConfigurationSection(name);

            if (section != null) {

                for (Map.Entry<String, Object> current : section.getValues(true).entrySet()) {

                    // getValues(true) also returns nested sections; only string leaves become
                    // messages.
                    if (!(current.getValue() instanceof String)) {
                        continue;
                    }

                    String message = current.getValue().toString();
                    boolean containsExternalPlaceholders = Language.placeholderPattern.matcher(message).find();
                    final String id = msgPrefix + TextUtils.toLower(current.getKey());

                    AbstractCommand msgC;

                    // A value starting with #t# becomes a title. Defaults are in 5, stay 40 and
                    // out 2, which [config] options can override. For example,
                    // #t#[config]stay:60[/config]Hi[newline]There gives the title Hi, the subtitle
                    // There and stay 60.
                    if (message.startsWith("#t#")) { //title
                        message = message.substring("#t#".length());

                        final Map<String, MessageValue> options = this.parseOptions(message);
                        int i = 5;
                        int stay = 40;
                        int out = 2;

                        if (!options.isEmpty()) {
                            message = options.get("message").getValue();

                            if (options.containsKey("in")) {
                                i = options.get("in").parseOrDefault(i);
                            }

                            if (options.containsKey("stay")) {
                                stay = options.get("stay").parseOrDefault(stay);
                            }

                            if (options.containsKey("out")) {
                                out = options.get("out").parseOrDefault(out);
                            }

                        }

                        String string = TextUtils.colorize(message);
                        String[] split = string.split(Language.NEWLINE_TAG);

                        if (split.length == 1) {
                            // When no [newline] tag splits the text, a {newline} tag is tried
                            // instead.
                            split = string.split("\\{newline}");
                        }

                        String subTitle = "";
                        String lateSubTitle = null;

                        if (split.length > 1) {
                            subTitle = TextUtils.colorize(split[1]); //text at index 1 is always sub title
                            // A third segment, when present, becomes the late subtitle; any
                            // further segments are dropped.
                            lateSubTitle = split.length > 2 ? TextUtils.colorize(split[2]) : null;
                        }

                        msgC = new TitleMessage(containsExternalPlaceholders, TextUtils.colorize(split[0]), subTitle, lateSubTitle, i, stay, out);
                    } else if (message.startsWith("#a#")) {
                        // #a# marks an action bar message; the rest of the text is colorized as
                        // is.
                        msgC = new ActionBarMessage(containsExternalPlaceholders, TextUtils.colorize(message.substring("#a#".length())));
                    } else {
                        final String key = current.getKey();
                        boolean prefix = true;

                        // Prefixing is skipped for text starting with [noprefix] (any case), for
                        // help keys starting with command, and for keys whose last node is header,
                        // entry or footer.
                        if (TextUtils.toLower(message).startsWith(NO_PREFIX)) { //don't prefix
                            message = message.substring(NO_PREFIX.length());
                            prefix = false;
                        } else if (name.equalsIgnoreCase("help") && key.startsWith("command")) { //don't prefix
                            prefix = false;
                        } else {
                            int lastDotIndex = key.lastIndexOf(".");
                            String cName = lastDotIndex != -1 ? key.substring(lastDotIndex + 1) : key;

                            if (cName.equals("header") || cName.equals("entry")
                                    || cName.equals("footer")) {
                                prefix = false;
                            }

                        }

                        // The boss bar check comes after [noprefix] removal, so [noprefix]#b#...
                        // is still a boss bar. Defaults are purple, solid and a time of 6, and
                        // unknown color or style names are logged and leave the default in place.
                        if (message.startsWith("#b#")) { //bossbar
                            message = message.substring("#b#".length());

                            final Map<String, MessageValue> options = this.parseOptions(message);
                            BarColor color = BarColor.PURPLE;
                            BarStyle style = BarStyle.SOLID;
                            int time = 6;

                            if (!options.isEmpty()) {
                                message = options.get("message").getValue();

                                if (options.containsKey("color")) {

                                    try {
                                        color = BarColor.valueOf(TextUtils.toUpper(options.get("color").getValue()));
                                    } catch (IllegalArgumentException ee) {
                                        log2(Level.WARNING, "Invalid color: " + options.get("color") + " Message: " + id);
                                    }

                                }

                                if (options.containsKey("style")) {

                                    try {
                                        style = BarStyle.valueOf(TextUtils.toUpper(options.get("style").getValue()));
                                    } catch (IllegalArgumentException ee) {
                                        log2(Level.WARNING, "Invalid style: " + options.get("style") + " Message: " + id);
                                    }

                                }

                                if (options.containsKey("time")) {
                                    time = options.get("time").parseOrDefault(time);
                                }

                            }

                            message = TextUtils.colorize(message);
                            msgC = new BossBarMessage(id, containsExternalPlaceholders, message, color, style, time);
                        } else {
                            message = TextUtils.colorize(message.trim());
                            // Plain text is trimmed and colorized, and gets the prefix only if the
                            // rules above allow it and the global switch is on.
                            msgC = new TextMessage(this, containsExternalPlaceholders, message, prefix && enabled);
                        }

                    }

                    // A key that maps to the same id as an earlier one, for example from another
                    // section, replaces the earlier message.
                    messages.put(id, msgC);
                }

            }
        }

        ConfigurationSection list = defaultConf.getConfigurationSection("list");

        if (list != null) {

            for (String key : list.getKeys(true)) {
                List<String> fixedLines = list.getStringList(key);
                // Each line of every list is colorized in place before storing under the
                // lowercased key.
                fixedLines.replaceAll(TextUtils::colorize);
                lists.put(TextUtils.toLower(key), fixedLines);
            }

        }
    }

    /**
     * Reads the first [config] block into a map and adds the message text without that block under
     * "message". For example, "[config]in:10,stay:60[/config]Hi" gives in=10, stay=60 and
     * message=Hi. Entries without a colon are logged and skipped, and only the part after the
     * first colon is kept. Without a block an empty map is returned, so callers keep their
     * defaults and the original text.
     */
    private Map<String, MessageValue> parseOptions(String message) {
        Matcher configMatcher = CONFIG_PATTERN.matcher(message);

        if (configMatcher.find()) { //special config
            final Map<String, MessageValue> options = new HashMap<>();
            String configString = message.substring(configMatcher.start(), configMatcher.end());
            message = message.replace(configString, "");
            String configString2 = configString.substring("[config]".length(), configString.length() - "[/config]".length());

            for (String current : configString2.split(",")) {
                String[] split = current.split(":");

                if (split.length < 2) {
                    log2(Level.WARNING, "Invalid config options detected: \"" + current + "\" in \"" + message + "\".");
                    continue;
                }

                options.put(split[0], new MessageValue(split[1]));
            }

            options.put("message", new MessageValue(message));
            return options;
        }

        return Collections.emptyMap();
    }

    private void migrate(FileConfiguration conf, File file) {

        // The old layout kept command and message at the top level; files without either key are
        // left untouched.
        if (!conf.contains("command") && !conf.contains("message")) {
            return; //old file format not detected
        }

        log2(Level.INFO, "Old file format detected. Migrating...");

        final String pluginN = TextUtils.toLower(((Plugin) ChestProtect2.getInstance().getPlugin()).getName());
        ConfigurationSection command = conf.getConfigurationSection("command");

        if (command != null) {
            // Copies each old section under the lowercased main plugin name, then deletes the old
            // key before saving the file.
            conf.createSection(pluginN + ".command", command.getValues(true));
            conf.set("command", null);
        }

        ConfigurationSection message = conf.getConfigurationSection("message");

        if (message != null) {
            conf.createSection(pluginN + ".message", message.getValues(true));
            conf.set("message", null);
        }

        save(conf, file);
        log2(Level.INFO, "Migration complete.");
    }

    /**
     * The header is set on every save. An IOException is printed and logged but not rethrown, so
     * loading continues with the in-memory configuration.
     */
    private void save(FileConfiguration conf, File file) {
        conf.options().header(this.header);

        try {
            conf.save(file);
        } catch (IOException e) {
            e.printStackTrace();
            log2(Level.WARNING,
                    "Couldn't save language file. Please send the error to plugin support via DISCORD or PRIVATE MESSAGE.");
        }

    }

}
