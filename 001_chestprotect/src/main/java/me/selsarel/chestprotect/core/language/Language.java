/*
 * Loads a plugin's chat language file from YAML, merges it with the bundled en-US defaults, and
 * builds lookup tables of plain strings, typed message objects and string lists, all keyed in
 * lower case. reload runs loadLanguageFile, which picks the user file, migrates an old layout,
 * adds missing default keys, drops keys the defaults no longer have, saves, and then parses the
 * result. Strings come from the general section, messages from each registered section name, and
 * lists from the list section. The send, sendTo and sendMessage overloads look a message up by
 * key, report a missing key to the receiver, return null for a message without text, and otherwise
 * hand the work and the return value to the message object. Sections and excluded paths must be
 * registered before a load to take effect, and nothing is loaded until reload, changeLanguage or
 * loadLanguage is called.
 */
package me.selsarel.chestprotect.core.language;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.api.message.provider.MessageProvider;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.impl.ActionBarMessage;
import me.selsarel.chestprotect.messages.bossbar.BossBarMessage;
import me.selsarel.chestprotect.core.message.impl.TitleMessage;
import me.selsarel.chestprotect.core.language.message.TextMessage;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.core.message.IntParser;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.util.color.ColorPatterns;
import me.selsarel.chestprotect.util.TextUtil;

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

public class Language implements MessageProvider {

    /**
     * Matches tokens such as %player_name%: a percent sign, letters, an underscore, then letters,
     * digits or underscores, and a closing percent sign. Loading only checks whether one occurs,
     * to flag a message as having placeholders.
     */
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%[a-zA-Z]+_[a-zA-Z0-9_]+%");
    /**
     * Case-insensitive regex for the literal [newline] token; general strings replace it with
     * NEWLINE, while titles split on it to separate title, subtitle and action bar.
     */
    public static final String NEWLINE_PATTERN = "(?i)\\[newline]";
    public static final String NEWLINE = "\n";
    /**
     * Compared against the lowercased message text, so [NoPrefix] also counts; its length is what
     * gets cut off the front.
     */
    private static final String NO_PREFIX = "[noprefix]";
    /**
     * Non-greedy, so in text with two blocks only the first [config]...[/config] pair matches, and
     * parseOptions reads only that one.
     */
    private static final Pattern CONFIG_PATTERN = Pattern.compile("\\[config](.+?)\\[/config]");
    /**
     * Message objects keyed by full message path; cleared by changeLanguage and refilled on every
     * load, with a later section overwriting an earlier one that yields the same path.
     */
    private final HashMap messages = new HashMap<>();
    /**
     * Values of the general section, keyed by their path inside that section, lowercased, with
     * colours translated and [newline] turned into a line break.
     */
    private final HashMap strings = new HashMap<>();
    /**
     * String lists from the list section. Like strings, this map is never cleared, so a reload
     * only adds or overwrites entries.
     */
    private final HashMap lists = new HashMap<>();
    private final Plugin plugin;
    /**
     * Lowercased key prefixes removed from the user's values during the next load; reload empties
     * it afterwards, so each addExcludedPaths call affects one load.
     */
    private final Collection excludedPaths = new ArrayList<>();
    /**
     * Section paths read for messages, in the order they were added; that order decides which
     * section wins when two produce the same message path.
     */
    private final Collection sectionNames;
    /**
     * Starts as a coloured default built from the plugin name and is replaced by the general
     * string prefix.normal whenever the configured file is the one loaded.
     */
    public String prefix;
    private String folder;
    private String fileName;
    /**
     * Written as the YAML header each time saveFile writes a file.
     */
    private String header = "";

    /**
     * Only sets up fields and the three default sections (the lowercased plugin name plus
     * .command, the same plus .message, and help); the file is read later by reload. The extension
     * .yml is appended, so pass a bare name such as en-US.
     */
    public Language(Plugin plugin, String folder, String fileName) {
        this.plugin = plugin;
        this.folder = folder;
        this.fileName = fileName + ".yml";
        this.prefix = ChatColor.DARK_GRAY + "[" + ChatColor.GREEN + plugin.getName() + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY;
        this.sectionNames = new ArrayList<>();
        String l = TextUtil.toLower(plugin.getName());
        this.addSection(l + ".command");
        this.addSection(l + ".message");
        this.addSection("help");
        this.setHeader("Here you can edit all chat messages.\n\nIf you encounter any issues or have questions:\nDiscord: https://discord.example/invite\n\nWiki: https://wiki.example/messages");
    }

    /**
     * Each element is cast to CommandSender, so the collection may hold only senders.
     */
    private static void notifyNotFound(Collection receiver, String key) {
        receiver.forEach((player) -> ((CommandSender) player).sendMessage("Message not found: " + key));
    }

    public static void sendNotFound(CommandSender receiver, String key) {
        receiver.sendMessage("Message not found: " + key);
    }

    /**
     * True for the five text styles; colours and RESET give false, which is how getLastColor tells
     * a colour code from a style code.
     */
    public static boolean isFormatting(net.md_5.bungee.api.ChatColor color) {
        return color == net.md_5.bungee.api.ChatColor.MAGIC || color == net.md_5.bungee.api.ChatColor.BOLD || color == net.md_5.bungee.api.ChatColor.STRIKETHROUGH || color == net.md_5.bungee.api.ChatColor.UNDERLINE || color == net.md_5.bungee.api.ChatColor.ITALIC;
    }

    /**
     * This returns the last non-formatting legacy colour, or a later hex colour if one ends after
     * it. It returns null when the line has none. Example: "&aHi &lthere" gives GREEN, because
     * bold is formatting and does not replace the colour.
     */
    public static net.md_5.bungee.api.ChatColor getLastColor(@NotNull String line) {
        // The scan below looks only for '&' codes, so the line is first passed through
        // toLegacyColors.
        line = TextUtil.toLegacyColors(line);
        net.md_5.bungee.api.ChatColor lastColor = null;
        int colorIndex = 0;

        int index;
        int lastHexIndex;
        // Walks every '&' that has a following character. A recognised colour replaces lastColor
        // and records its position; a style code is skipped; an unknown code ends the scan once a
        // colour has been found, so "&aHi &zx &c" stays GREEN.
        for (index = 0; index <= line.length() - 1; ++index) {
            if (line.charAt(index) == 38 && index < line.length() - 1) {
                net.md_5.bungee.api.ChatColor found = net.md_5.bungee.api.ChatColor.getByChar(line.charAt(index + 1));
                if (found != null) {
                    if (!isFormatting(found)) {
                        lastColor = found;
                        colorIndex = index + 1;
                    } else if (found.equals(net.md_5.bungee.api.ChatColor.RESET)) {
                        break;
                    }
                } else if (lastColor != null) {
                    break;
                }
            }
        }

        // A hex colour counts only if its match ends after the last legacy colour's position; with
        // no legacy colour colorIndex stays 0, so any hex match qualifies, and of several
        // qualifying matches the last one is used.
        Matcher matcher = ColorPatterns.HEX_PATTERN.matcher(line);
        String lastHex = null;

        while (matcher.find()) {
            lastHexIndex = matcher.end();
            if (lastHexIndex > colorIndex) {
                lastHex = line.substring(matcher.start(), lastHexIndex);
            }
        }

        if (lastHex != null) {
            // Braces and backslashes are stripped from the matched text before ChatColor.of parses
            // it.
            lastColor = net.md_5.bungee.api.ChatColor.of(lastHex.replaceAll("[\\\\{\\\\}]", ""));
        }

        return lastColor;
    }

    /**
     * Duplicates are ignored, so registering a section twice does not parse it twice.
     */
    public void addSection(String section) {
        if (this.sectionNames.contains(section)) {
            return;
        }

        this.sectionNames.add(section);
    }

    /**
     * Each prefix is lowercased to match the lowercased keys it is compared with, and the file is
     * reloaded at once. Because loadLanguageFile compares against a copy of the user values with
     * excluded keys removed, those keys look missing and are reset to their default values, then
     * saved.
     */
    public void addExcludedPaths(String... excludedPaths) {
        for (String excludedPath : excludedPaths) {
            this.excludedPaths.add(TextUtil.toLower(excludedPath));
        }

        this.reload();
    }

    /**
     * 0 maps to player; every other value, negative ones included, maps to name.
     */
    public String getTargetName(int entry) {
        return entry == 0 ? "player" : "name";
    }

    /**
     * Unlike findList, this never returns null: a missing key yields a new two-line list naming
     * the key, which is not stored in the map.
     */
    public List getList(String key) {
        List list = (List) this.lists.get(TextUtil.toLower(key));
        if (list == null) {
            list = new ArrayList();
            list.add("List not found.");
            list.add("Key: " + key);
        }

        return list;
    }

    /**
     * Returns null when the lowercased key is absent, letting callers tell a missing list from an
     * empty one.
     */
    @Nullable
    public List findList(String key) {
        return (List) this.lists.get(TextUtil.toLower(key));
    }

    /**
     * Keys are full message paths in lower case, for example no-permission for an entry of the
     * plugin's own message section, or other.no-permission for a section registered as
     * other.message.
     */
    @Nullable
    public AbstractMessage getMessage(String key) {
        return (AbstractMessage) this.messages.get(TextUtil.toLower(key));
    }

    public Collection getSectionNames() {
        return this.sectionNames;
    }

    public String getFileName() {
        return this.fileName;
    }

    public Plugin getPlugin() {
        return this.plugin;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String newPrefix) {
        this.prefix = newPrefix;
    }

    /**
     * Lookup is case-insensitive because keys were stored lowercased; a miss returns a red notice
     * rather than null, so the result can go straight to chat.
     */
    @Override
    @NotNull
    public String getString(@NotNull String key) {
        String found = (String) this.strings.get(TextUtil.toLower(key));
        if (found == null) {
            return ChatColor.RED + "String not found: " + key;
        }

        return found;
    }

    /**
     * Null on a miss, unlike getString.
     */
    @Nullable
    public String findString(String key) {
        return (String) this.strings.get(TextUtil.toLower(key));
    }

    public void onLoad() {

    }

    /**
     * Always reads the bundled en-US file as the default source, then reloads the swear word list,
     * then clears the exclusions so they do not apply to later loads.
     */
    public void reload() {
        this.loadLanguageFile(this.folder, this.fileName, "en-US.yml", true);
        TextUtil.loadSwearWords(this);
        this.excludedPaths.clear();
    }

    /**
     * Same lookup as getString(key); with a player the stored text is run through the core
     * placeholder parser, with null it is returned as stored.
     */
    @NotNull
    public String getString(@Nullable Player player, @NotNull String key) {
        String found = (String) this.strings.get(TextUtil.toLower(key));
        if (found == null) {
            return ChatColor.RED + "String not found: " + key;
        }

        return player == null ? found : PluginCore.getInstance().getPlaceholderParser().parse(player, found);
    }

    /**
     * Only messages is cleared; strings and lists keep entries from the previous language unless
     * the new file supplies the same keys.
     */
    public void changeLanguage(String folder, String language) {
        this.messages.clear();
        this.fileName = language + ".yml";
        this.folder = folder;
        this.reload();
    }

    public void loadLanguage() {
        // Reads general.language from the core config, so a value of de-DE selects de-DE.yml in
        // the Language folder.
        this.changeLanguage("Language", PluginCore.getInstance().getConfig().getString("general.language"));
    }

    public Object send(Player receiver, String key) {
        return this.sendWithReplacements(receiver, key, (String[]) null, (String[]) null);
    }

    @Deprecated
    public Object send(Player receiver, String key, String placeholderToReplace, String replacement) {
        return this.sendWithReplacements(receiver, key, new String[]{placeholderToReplace}, new String[]{replacement});
    }

    /**
     * Same flow as sendWithReplacements, but passes the given fade-in, stay and fade-out values on
     * to the message.
     */
    public Object sendWithTitleTimes(Player receiver, String key, @Nullable String[] placeholdersToReplace, @Nullable String[] replacements, int fadeIn, int stay, int fadeOut) {
        final AbstractMessage message = this.getMessage(key);
        if (message == null) {
            sendNotFound(receiver, key);
            return null;
        }

        if (!message.hasText()) {
            return null;
        }

        return message.sendWithTimes(receiver, placeholdersToReplace, replacements, fadeIn, stay, fadeOut);
    }

    /**
     * Replacement arrays are paired by index and may be null; a missing key produces a plain
     * not-found line to the player, and a message without text is skipped without output.
     */
    public Object sendWithReplacements(Player receiver, String key, @Nullable String[] placeholdersToReplace, @Nullable String[] replacements) {
        final AbstractMessage message = this.getMessage(key);
        if (message == null) {
            sendNotFound(receiver, key);
            return null;
        }

        if (!message.hasText()) {
            return null;
        }

        return message.sendToPlayer(receiver, placeholdersToReplace, replacements);
    }

    public Object send(CommandSender receiver, String key) {
        return this.sendTo(receiver, key, (String[]) null, (String[]) null);
    }

    @Deprecated
    public Object sendTo(CommandSender receiver, String key, String toReplace, String replacement) {
        return this.sendTo(receiver, key, new String[]{toReplace}, new String[]{replacement});
    }

    public Object sendTo(CommandSender receiver, String key, @Nullable String[] placeholdersToReplace, @Nullable String[] replacements) {
        final AbstractMessage message = this.getMessage(key);
        if (message == null) {
            sendNotFound(receiver, key);
            return null;
        }

        if (!message.hasText()) {
            return null;
        }

        return message.send(receiver, placeholdersToReplace, replacements);
    }

    public Object sendTo(CommandSender receiver, String key) {
        return this.sendTo(receiver, key, (String[]) null, (String[]) null);
    }

    public Object sendTo(PlayerSession receiver, String key) {
        return this.sendTo(receiver, key, (String[]) null, (String[]) null);
    }

    @Deprecated
    public Object sendTo(PlayerSession receiver, String key, String toReplace, String replacement) {
        return this.sendTo(receiver, key, new String[]{toReplace}, new String[]{replacement});
    }

    /**
     * Unlike the CommandSender variant, a missing key is reported to the session's player in red
     * with the plugin prefix, and sending goes through the session's execute method rather than
     * the message itself.
     */
    public Object sendTo(PlayerSession receiver, String key, @Nullable String[] placeholdersToReplace, @Nullable String[] replacements) {
        final AbstractMessage message = this.getMessage(key);
        if (message == null) {
            receiver.getPlayer().sendMessage(ChatColor.RED + this.prefix + "Couldn't find message with key " + key + ".");
            return null;
        }

        if (!message.hasText()) {
            return null;
        }

        return receiver.execute(message, placeholdersToReplace, replacements);
    }

    /**
     * The sendMessage overloads only forward to sendTo with the same arguments, wrapping a single
     * pair into one-element arrays.
     */
    public Object sendMessage(CommandSender receiver, String key) {
        return this.sendTo(receiver, key, (String[]) null, (String[]) null);
    }

    public Object sendMessage(CommandSender receiver, String key, String toReplace, String replacement) {
        return this.sendTo(receiver, key, new String[]{toReplace}, new String[]{replacement});
    }

    public Object sendMessage(CommandSender receiver, String key, @Nullable String[] placeholdersToReplace, @Nullable String[] replacements) {
        return this.sendTo(receiver, key, placeholdersToReplace, replacements);
    }

    public Object sendMessage(PlayerSession receiver, String key) {
        return this.sendTo(receiver, key, (String[]) null, (String[]) null);
    }

    public Object sendMessage(PlayerSession receiver, String key, String toReplace, String replacement) {
        return this.sendTo(receiver, key, new String[]{toReplace}, new String[]{replacement});
    }

    public Object sendMessage(PlayerSession receiver, String key, @Nullable String[] placeholdersToReplace, @Nullable String[] replacements) {
        return this.sendTo(receiver, key, placeholdersToReplace, replacements);
    }

    /**
     * GRAY is inserted after the prefix so the text starts grey even if the current prefix ends in
     * another colour.
     */
    public void sendPrefixed(CommandSender receiver, String text) {
        receiver.sendMessage(this.prefix + ChatColor.GRAY + text);
    }

    /**
     * Players get a title with 20 ticks fade-in, 40 stay and 20 fade-out, that is one, two and one
     * second at 20 ticks per second; other senders such as the console get both parts joined by a
     * space in chat.
     */
    public void sendTitle(CommandSender receiver, String title, String subtitle) {
        if (receiver instanceof Player) {
            ((Player) receiver).sendTitle(title, subtitle, 20, 20 * 2, 20);
        } else {
            receiver.sendMessage(title + " " + subtitle);
        }
    }

    /**
     * Sends each stored line with the paired replacements applied; the two arrays must have equal
     * lengths for StringUtils.replaceEach. Lines are not colour-translated here because that
     * already happened at load time.
     */
    @Deprecated
    public void sendList(Player receiver, String key, String[] toReplace, String[] replacement) {
        final List list = (List) this.lists.get(TextUtil.toLower(key));
        if (list == null) {
            receiver.sendMessage(ChatColor.RED + this.prefix + "List not found: " + key);
            return;
        }

        list.forEach((line) -> receiver.sendMessage(StringUtils.replaceEach((String) line, toReplace, replacement)));
    }

    /**
     * Copies the list, applies replacements when toReplace is given, then swaps the first line
     * containing replaceKey for additionalLines. replaceKey is lowercased but lines are not, so a
     * token written with capitals in the file never matches. Example: lines [A, {list}, B] with
     * replaceKey {list} and additional [x, y] send A, x, y, B.
     */
    @Deprecated
    public void sendListWithInsert(Player receiver, String key, String[] toReplace, String[] replacement, String replaceKey, List additionalLines) {
        List list = (List) this.lists.get(TextUtil.toLower(key));
        if (list == null) {
            receiver.sendMessage(ChatColor.RED + this.prefix + "List not found: " + key);
            return;
        }

        replaceKey = TextUtil.toLower(replaceKey);
        List<String> send;
        if (toReplace != null) {
            send = new ArrayList<>();
            final Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                String line = (String) iterator.next();
                send.add(StringUtils.replaceEach(line, toReplace, replacement));
            }
        } else {
            send = new ArrayList(list);
        }

        // Only the first matching line is replaced; the break ends the loop, which also keeps the
        // index from running over a list whose size just changed.
        for (int i = 0; i < send.size(); ++i) {
            if ((send.get(i)).contains(replaceKey)) {
                send.remove(i);
                send.addAll(i, additionalLines);
                break;
            }
        }

        send.forEach(receiver::sendMessage);
    }

    /**
     * A missing list sends one not-found line to everyone instead of returning; every element of
     * receiver is cast to Player.
     */
    @Deprecated
    public void sendListToAll(Collection receiver, String key, String[] toReplace, String[] replacement) {
        List list = (List) this.lists.get(TextUtil.toLower(key));
        List<String> send = new ArrayList<>();
        if (list != null) {
            final Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                String line = (String) iterator.next();
                send.add(StringUtils.replaceEach(line, toReplace, replacement));
            }
        } else {
            send.add("List not found: " + key);
        }

        receiver.forEach((rec) -> send.forEach(((Player) rec)::sendMessage));
    }

    @Deprecated
    public void sendToAll(Collection receiver, String key, String toReplace, String replacement) {
        this.sendToAll(receiver, key, new String[]{toReplace}, new String[]{replacement});
    }

    /**
     * A missing key is reported to every receiver before returning null.
     */
    public Object sendToAll(Collection receiver, String key, @Nullable String[] placeholdersToReplace, @Nullable String[] replacements) {
        final AbstractMessage message = this.getMessage(key);
        if (message == null) {
            notifyNotFound(receiver, key);
            return null;
        }

        if (!message.hasText()) {
            return null;
        }

        return message.sendToAll(receiver, placeholdersToReplace, replacements);
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void putString(String key, String data) {
        this.strings.put(TextUtil.toLower(key), data);
    }

    @NotNull
    private File getChatFile(String fileName) {
        // The path is the data folder plus this.folder, with a name built from the lowercased
        // plugin name, so plugin Foo gives foo-chat-en-US.yml; this name is tried before the plain
        // file name.
        return new File(this.plugin.getDataFolder().getAbsolutePath() + File.separator + this.folder, TextUtil.toLower(this.plugin.getName()) + "-chat-" + fileName);
    }

    /**
     * Merges the user file with the bundled defaults and fills the lookup maps. Without the
     * bundled resource it returns before touching anything, so the maps keep their earlier
     * contents. defFileName is always the default source, fileName is what is read and written,
     * and save controls directory creation and writing back.
     */
    private void loadLanguageFile(String folder, String fileName, String defFileName, boolean save) {
        InputStream stream = this.plugin.getResource(folder + "/" + defFileName);
        if (stream == null) {
            return;
        }

        String absoluteFolder = this.plugin.getDataFolder().getAbsolutePath() + File.separator + folder;
        if (save) {
            new File(absoluteFolder).mkdirs();
        }

        // With general.force-default set, the en-US file replaces the selected one and an existing
        // copy is deleted below, so it gets rebuilt from the defaults.
        boolean forceDefault = PluginCore.getInstance().getConfig().getBoolean("general.force-default");
        if (forceDefault) {
            fileName = "en-US.yml";
        }

        File file = this.getChatFile(fileName);
        if (!file.exists()) {
            file = new File(absoluteFolder, fileName);
        }

        // exists records whether a user file was there before this load and gates the changelog
        // output later; after a successful forced delete it becomes false, so the rebuilt file is
        // not reported as changed.
        boolean exists = file.exists();
        FileConfiguration current;
        if (exists) {
            if (forceDefault) {
                exists = !file.delete();
            }

            current = YamlConfiguration.loadConfiguration(file);
            // Migration runs on the file as found and saves right away, before defaults are
            // merged.
            this.migrateOldFormat(current, file);
        }

        // default values from the bundled language file
        Map<String, Object> defMap;
        // getValues(true) flattens the defaults into dotted paths that include both sections and
        // leaves, e.g. general and general.prefix.normal.
        try {
            defMap = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8)).getValues(true);
        } catch (NullPointerException e) {
            String msg = "Failed to load default language file. Please make sure restart your server.";
            this.log(Level.WARNING, "Failed to load default language file. Please make sure restart your server.");

            try {
                PluginCore.getInstance();
                // Repeats the warning on a one-second timer through the core task manager; any
                // failure to schedule it is caught, so loading continues with an empty default
                // map.
                PluginCore.getTaskManager().runTimer(() -> this.log(Level.WARNING, "Failed to load default language file. Please make sure restart your server."), 1L, 1L, TimeUnit.SECONDS);
            } catch (Throwable ignored) {
            }

            defMap = new HashMap<>();
        }
        boolean removeCheck = false;

        // Parsed again here so the state after migration or a forced delete is what gets merged.
        if (file.exists()) {
            current = YamlConfiguration.loadConfiguration(file);
            // A file that parses to no top-level values is treated as broken: a warning is logged
            // eight times, the bundled defaults are used for this session, and removeCheck stops
            // the broken file from being overwritten.
            if (current.getValues(false).isEmpty()) {
                for (int i = 0; i < 8; ++i) {
                    this.log(Level.WARNING, "You have some YML format mistakes in your messages language file (" + file.getName() + "). Your language file can't load. THIS IS NOT A PLUGIN ISSUE! Please paste your file here and see which mistakes you did: https://yaml-online-parser.appspot.com/");
                }

                removeCheck = true;
                current = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource(folder + "/" + defFileName), "resource is null: " + defFileName), StandardCharsets.UTF_8));
            }
        } else {
            current = YamlConfiguration.loadConfiguration(new InputStreamReader(Objects.requireNonNull(this.plugin.getResource(folder + "/" + defFileName), "file not found"), StandardCharsets.UTF_8));
        }

        // map is a snapshot of the user's values; the loops below change current while reading
        // map, so later checks against map still reflect the file as loaded.
        Map<String, Object> map = current.getValues(true);
        if (!this.excludedPaths.isEmpty()) {
            // Iterates a copy of the key set so entries can be removed from map during the loop;
            // matching is by lowercased prefix, so an exclusion of general.prefix drops
            // general.prefix.normal and general.prefixes alike.
            List<String> remove = new ArrayList<>(map.keySet());
            Iterator keyIterator = remove.iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                Iterator excludeIterator = this.excludedPaths.iterator();

                while (excludeIterator.hasNext()) {
                    String exclude = (String) excludeIterator.next();
                    if (TextUtil.toLower(key).startsWith(exclude)) {
                        map.remove(key);
                    }
                }
            }
        }

        // Adds every default path the user map lacks, with the default value.
        Iterator iterator = defMap.entrySet().iterator();

        Map.Entry entry;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            if (!map.containsKey(entry.getKey())) {
                current.set(String.valueOf(entry.getKey()), entry.getValue());
            }
        }

        // Deletes every user path not present in the defaults, so keys retired from the bundled
        // file vanish from the user file.
        iterator = map.keySet().iterator();

        String key;
        while (iterator.hasNext()) {
            key = (String) iterator.next();
            if (!defMap.containsKey(key)) {
                current.set(key, null);
            }
        }

        // Writes back only when saving is requested and the file was not broken. Change notes are
        // written only when a user file existed before: added keys go to the changelog, labelled
        // String for general paths and Message otherwise, and removed keys go to the log.
        if (save && !removeCheck) {
            this.saveFile(current, file);
            if (exists) {
                Collection added = defMap.keySet().stream().filter((ex) -> !map.containsKey(ex)).collect(Collectors.toList());
                if (!added.isEmpty()) {
                    this.log(Level.INFO, "Added " + added.size() + " new value(s) to the language file. More info -> /plugins/" + this.plugin.getName() + "/changelog.txt");
                    PluginCore.appendChangelog(this.plugin, "", "--> Language file (" + fileName + "): ");
                    iterator = added.iterator();

                    while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        PluginCore.appendChangelog(this.plugin, "+ " + (key.startsWith("general.") ? "String" : "Message") + ": " + key);
                    }
                }

                Collection removed = new ArrayList<>();
                iterator = map.keySet().iterator();

                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    if (!defMap.containsKey(key)) {
                        removed.add(key);
                    }
                }

                if (removed.size() != 0) {
                    this.log(Level.INFO, "Removed " + removed.size() + " no longer used values from language file: " + removed);
                }
            }

            // Reloaded from disk so parsing reads exactly what was saved.
            current = YamlConfiguration.loadConfiguration(file);
        }

        // Only general is read as plain strings; keys are stored relative to it, so
        // general.prefix.normal is found as prefix.normal.
        String[] stringSections = new String[]{"general"};
        int sectionCount = stringSections.length;

        for (int index = 0; index < sectionCount; ++index) {
            key = stringSections[index];
            ConfigurationSection section = current.getConfigurationSection(key);
            if (section != null) {
                Iterator valueIterator = section.getValues(true).entrySet().iterator();

                while (valueIterator.hasNext()) {
                    Map.Entry entrySet = (Map.Entry) valueIterator.next();
                    final String val = entrySet.getValue().toString();
                    // [newline] becomes a real line break before colours are translated; toString
                    // is used so numbers and booleans are stored as text too.
                    this.strings.put(TextUtil.toLower(String.valueOf(entrySet.getKey())), TextUtil.translateColors(val.replaceAll(NEWLINE_PATTERN, "\n")));
                }
            }
        }

        // Compares against the configured name, so when force-default swapped in en-US for, say,
        // de-DE.yml the prefix is left unchanged.
        if (fileName.equals(this.fileName)) {
            this.setPrefix(this.getString("prefix.normal"));
        }

        String pluginName = this.plugin.getName();
        Iterator sectionIterator = this.getSectionNames().iterator();

        // Loops over the registered sections; the inner do-while skips names with no section in
        // the file, and once the names run out the list section is loaded and the method returns.
        while (true) {
            ConfigurationSection messagesSection;
            String sec;
            String namespace;
            do {
                if (!sectionIterator.hasNext()) {
                    messagesSection = current.getConfigurationSection("list");
                    if (messagesSection != null) {
                        // getKeys(true) yields nested paths relative to the list section, each
                        // stored lowercased with colours translated, so list.help.lines is stored
                        // under help.lines.
                        Iterator listKeyIterator = messagesSection.getKeys(true).iterator();

                        while (listKeyIterator.hasNext()) {
                            String sectionName = (String) listKeyIterator.next();
                            List<String> list = messagesSection.getStringList(sectionName);
                            list.replaceAll(TextUtil::translateColors);
                            this.lists.put(TextUtil.toLower(sectionName), list);
                        }
                    }

                    return;
                }

                sec = (String) sectionIterator.next();
                String[] split = sec.split("\\.");
                // A section named after the plugin itself, or one without a dot such as help, gets
                // no namespace; any other dotted name keeps its first part, so other.message gives
                // paths such as other.reload.
                if (split.length < 2 || split[0].equalsIgnoreCase(pluginName)) {
                    namespace = "";
                } else {
                    namespace = split[0] + ".";
                }

                messagesSection = current.getConfigurationSection(sec);
            } while (messagesSection == null);

            // Only String leaves become messages; nested sections, lists and numbers are skipped.
            // The text's leading marker picks the type: #t# title, #a# action bar, #b# boss bar
            // after an optional [noprefix], anything else plain chat.
            for (Map.Entry stringObjectEntry : messagesSection.getValues(true).entrySet()) {
                if (stringObjectEntry.getValue() instanceof String) {
                    String msgValue = stringObjectEntry.getValue().toString();
                    Matcher placeholders = PLACEHOLDER_PATTERN.matcher(msgValue);
                    boolean hasPlaceholders = placeholders.find();
                    // The path is the namespace plus the lowercased key relative to the section,
                    // and it is the key getMessage uses.
                    String msgPath = namespace + TextUtil.toLower(String.valueOf(stringObjectEntry.getKey()));

                    AbstractMessage message;
                    if (msgValue.startsWith("#t#")) {
                        //TITLE
                        msgValue = msgValue.substring(3);
                        // Defaults apply when no [config] block exists; with one, its in, stay and
                        // out entries override them and the text without the block becomes the
                        // message, so #t#[config]in:10,stay:60[/config]Hi keeps out at 2.
                        Map options = this.parseOptions(msgValue);
                        int fadeIn = 5;
                        int stay = 40;
                        int fadeOut = 2;

                        if (!options.isEmpty()) {
                            msgValue = ((IntParser) options.get("message")).getRaw();
                            if (options.containsKey("in")) {
                                fadeIn = ((IntParser) options.get("in")).getIntOrDefault(fadeIn);
                            }

                            if (options.containsKey("stay")) {
                                stay = ((IntParser) options.get("stay")).getIntOrDefault(stay);
                            }

                            if (options.containsKey("out")) {
                                fadeOut = ((IntParser) options.get("out")).getIntOrDefault(fadeOut);
                            }
                        }

                        msgValue = TextUtil.translateColors(msgValue);
                        // Splits on [newline] first and falls back to {newline}; part one is the
                        // title, part two the subtitle and part three the action bar, and any
                        // further parts are not used.
                        String[] split2 = msgValue.split(NEWLINE_PATTERN);
                        if (split2.length == 1) {
                            split2 = msgValue.split("\\{newline}");
                        }

                        String subtitle = "";
                        String actionbar = null;
                        if (split2.length > 1) {
                            subtitle = TextUtil.translateColors(split2[1]);
                            if (split2.length > 2) {
                                actionbar = TextUtil.translateColors(split2[2]);
                            }
                        }

                        message = new TitleMessage(hasPlaceholders, TextUtil.translateColors(split2[0]), subtitle, actionbar, fadeIn, stay, fadeOut);
                    } else if (msgValue.startsWith("#a#")) {
                        //ACTIONBAR
                        msgValue = msgValue.substring(3);
                        message = new ActionBarMessage(hasPlaceholders, TextUtil.translateColors(msgValue));
                    } else {
                        //CHAT
                        boolean prefixed;
                        // Prefix rule: a leading [noprefix] disables it and is removed, help
                        // entries whose key starts with command never get it, and keys whose last
                        // part is header, entry or footer never get it; everything else does.
                        if (TextUtil.toLower(msgValue).startsWith(NO_PREFIX)) {
                            msgValue = msgValue.substring(NO_PREFIX.length());
                            prefixed = false;
                        } else if (sec.equalsIgnoreCase("help") && ((String) stringObjectEntry.getKey()).startsWith("command")) {
                            prefixed = false;
                        } else {
                            // no prefix for header, entry and footer lines
                            int lastDot = ((String) stringObjectEntry.getKey()).lastIndexOf(".");
                            String match = lastDot != -1 ? ((String) stringObjectEntry.getKey()).substring(lastDot + 1) : (String) stringObjectEntry.getKey();
                            prefixed = !match.equals("header") && !match.equals("entry") && !match.equals("footer");
                        }

                        // [noprefix] was already removed above, so [noprefix]#b#... still becomes
                        // a boss bar.
                        if (msgValue.startsWith("#b#")) {
                            //BOSSBAR
                            msgValue = msgValue.substring(3);
                            // Defaults are purple, solid and 6 seconds; a [config] block may set
                            // color, style and time, with names upper-cased to match the enum, so
                            // color:red gives RED, while an unknown name logs a warning and keeps
                            // the default.
                            Map options = this.parseOptions(msgValue);

                            //default
                            BarColor color = BarColor.PURPLE;
                            BarStyle style = BarStyle.SOLID;
                            int seconds = 6;

                            if (!options.isEmpty()) {
                                msgValue = ((IntParser) options.get("message")).getRaw();

                                if (options.containsKey("color")) {
                                    try {
                                        color = BarColor.valueOf(TextUtil.toUpper(((IntParser) options.get("color")).getRaw()));
                                    } catch (IllegalArgumentException e) {
                                        this.log(Level.WARNING, "Invalid color: " + options.get("color") + " Message: " + msgPath);
                                    }
                                }

                                if (options.containsKey("style")) {
                                    try {
                                        style = BarStyle.valueOf(TextUtil.toUpper(((IntParser) options.get("style")).getRaw()));
                                    } catch (IllegalArgumentException e) {
                                        this.log(Level.WARNING, "Invalid style: " + options.get("style") + " Message: " + msgPath);
                                    }
                                }

                                if (options.containsKey("time")) {
                                    seconds = ((IntParser) options.get("time")).getIntOrDefault(seconds);
                                }
                            }

                            msgValue = TextUtil.translateColors(msgValue);
                            message = new BossBarMessage(msgPath, hasPlaceholders, msgValue, color, style, seconds);
                        } else {
                            //BASIC CHAT
                            msgValue = TextUtil.translateColors(msgValue.trim());
                            message = new TextMessage(hasPlaceholders, msgValue, prefixed);
                        }
                    }

                    // A path produced again by a later section overwrites the earlier entry; the
                    // plugin's own command and message sections share an empty namespace, so equal
                    // keys in both collide.
                    messages.put(msgPath, message);
                }
            }
        }
    }

    private void log(Level level, String msg) {
        this.plugin.getLogger().log(level, "[Language] " + msg);
    }

    /**
     * Returns an empty map when no [config] block is present, which callers take as
     * keep-the-defaults. Otherwise the block is cut out of the text (every identical copy of it),
     * its inside split on commas and each option at colons, and the remaining text stored under
     * message.
     */
    private Map parseOptions(String fullMessage) {
        Matcher matcher = CONFIG_PATTERN.matcher(fullMessage);
        if (matcher.find()) {
            Map map = new HashMap();
            String replace = fullMessage.substring(matcher.start(), matcher.end());
            String message = fullMessage.replace(replace, "");
            // 8 and 9 are the lengths of [config] and [/config], leaving only the option text.
            replace = replace.substring(8, replace.length() - 9);
            String[] split = replace.split(",");

            for (String option : split) {
                // Keys are stored as written without trimming, so "in:10, stay:60" stores the
                // second key as " stay" and lookups for stay miss it; anything after a second
                // colon is dropped.
                String[] data = option.split(":");
                if (data.length < 2) {
                    this.log(Level.WARNING, "Invalid config options detected: \"" + option + "\" in \"" + message + "\".");
                } else {
                    map.put(data[0], new IntParser(data[1]));
                }
            }

            map.put("message", new IntParser(message));
            return map;
        } else {
            return Collections.emptyMap();
        }
    }

    private void migrateOldFormat(FileConfiguration configuration, File file) {
        // Detects the older layout by top-level command or message sections and moves each under
        // the lowercased plugin name, so for plugin Foo command.reload becomes foo.command.reload,
        // then saves at once.
        if (configuration.contains("command") || configuration.contains("message")) {
            this.log(Level.INFO, "Old file format detected. Migrating...");
            String name = TextUtil.toLower(PluginCore.getInstance().getPlugin().getName());
            ConfigurationSection section = configuration.getConfigurationSection("command");
            if (section != null) {
                configuration.createSection(name + ".command", section.getValues(true));
                configuration.set("command", null);
            }

            section = configuration.getConfigurationSection("message");
            if (section != null) {
                configuration.createSection(name + ".message", section.getValues(true));
                configuration.set("message", null);
            }

            this.saveFile(configuration, file);
            this.log(Level.INFO, "Migration complete.");
        }
    }

    private void saveFile(FileConfiguration fileConfiguration, File file) {
        // The header is set on every save, so it is rewritten even if the user edited it. A failed
        // write is only logged, and loading goes on with whatever is on disk.
        fileConfiguration.options().header(this.header);

        try {
            fileConfiguration.save(file);
        } catch (IOException e) {
            e.printStackTrace();
            this.log(Level.WARNING, "Couldn't save language file. Please send the error to plugin support via DISCORD or PRIVATE MESSAGE.");
        }

    }
}
