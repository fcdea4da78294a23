/*
 * Builds a tree of chat sub commands below a root command handler, and both routes typed arguments
 * through that tree and answers tab completion for it. Each node holds its own arguments and a map
 * of children: addSubCommands links children, and initialize then fixes the permission, root
 * handler and help child, after which the tree is frozen. dispatch and tabComplete walk the typed
 * tokens from the top down. A node with children and one non-command argument takes that argument
 * before the child name and stores it in the sender's session, where getInsertedArgument and
 * getDisplayName read it back. Message keys and permissions are built by joining the chain of
 * parent names.
 */
package me.selsarel.chestprotect.core.command.subcommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.selsarel.chestprotect.core.command.BaseCommand;
import me.selsarel.chestprotect.core.command.CommandContainer;
import me.selsarel.chestprotect.core.command.builtin.HelpCommand;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;
import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.core.message.MessageType;
import me.selsarel.chestprotect.core.language.Language;
import me.selsarel.chestprotect.core.language.message.TextMessage;
import me.selsarel.chestprotect.core.storage.PlayerCacheStore;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.util.NameUtils;

import static me.selsarel.chestprotect.util.NameUtils.toLower;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One node in the command tree; the parent is either another sub command or the root container,
 * and its settings may only be changed before initialize runs.
 */
public abstract class AbstractSubCommand implements CommandContainer {
    /**
     * Kept in order; if the first entry is a COMMAND argument it must be the only one, a rule
     * addArguments keeps.
     */
    protected final List<CommandArgument> arguments = new ArrayList<>();
    protected final @NotNull Language messages;
    private final @NotNull String name;
    private final boolean consoleAllowed;
    /**
     * Keyed by the lowercased name, so adding a second child with the same name replaces the
     * first.
     */
    private final Map<String, AbstractSubCommand> subCommands = new HashMap<>();
    protected boolean initialized = false;
    /**
     * Points at this node until setParent runs; getMainKey, getPrefix and the name builders all
     * ask the parent.
     */
    private @NotNull CommandContainer parent;
    /**
     * Stored lowercased; if it is still null, initialize fills it from the parent.
     */
    private @Nullable String permission;
    private boolean enabled = true;
    private boolean hideFromHelp = false;
    private boolean inheritPermission = false;
    /**
     * Stays null until initialize finds the nearest BaseCommand above this node.
     */
    private BaseCommand rootHandler;

    public AbstractSubCommand(@NotNull String name, boolean consoleAllowed) {
        this(name, null, consoleAllowed);
    }

    public AbstractSubCommand(@NotNull String name, @Nullable String permission, boolean consoleAllowed) {
        this.messages = PluginCore.getInstance().getDatabase();
        this.name = toLower(name);
        this.permission = permission == null ? null : toLower(permission);
        this.consoleAllowed = consoleAllowed;
        this.parent = this; //will be overwritten if it has a parent.
    }

    /**
     * Case-insensitive prefix match that returns null instead of an empty list, so the caller
     * offers no suggestions. The matches are sorted case-sensitively, so input "re" over
     * ["remove", "Reload", "add"] gives ["Reload", "remove"].
     */
    public static @Nullable List completeFrom(@Nullable String input, @NotNull List suggestions) {
        if (input == null) {
            return null; //prevent player from tab completing
        }

        final String lowerInput = toLower(input);
        final List returnList = new ArrayList<>();
        boolean matches = false;

        for (String suggestion : (List<String>) suggestions) {
            // A null entry ends the scan, so no later suggestion is checked.
            if (suggestion == null) {
                break;
            }

            if (toLower(suggestion).startsWith(lowerInput)) {
                returnList.add(suggestion);
                matches = true;
            }
        }

        if (!matches) {
            return null;
        }

        returnList.sort((Comparator<String>) String::compareTo);
        return returnList;
    }

    /**
     * Same matching as the List overload, but without the null-entry stop.
     */
    public static List completeFrom(@Nullable String input, @NotNull String[] suggestions) {
        if (input == null) {
            return null; //prevent player from tab completing
        }

        final String lowerInput = toLower(input);
        final List returnList = new ArrayList<>();
        boolean matches = false;

        for (String suggestion : suggestions) {
            if (toLower(suggestion).startsWith(lowerInput)) {
                returnList.add(suggestion);
                matches = true;
            }
        }

        if (!matches) {
            return null;
        }

        returnList.sort((Comparator<String>) String::compareTo);
        return returnList;
    }

    /**
     * The length check runs first, so an index past the end gives false instead of throwing; the
     * match is case-sensitive.
     */
    public static boolean argEquals(@NotNull String[] args, int index, @NotNull String test) {
        return args.length > index && args[index].equals(test);
    }

    /**
     * Both bounds are inclusive and end is clamped to the last index; with three args, start 1 and
     * end 5, only indexes 1 and 2 are checked.
     */
    public static boolean argEqualsInRange(@NotNull String[] args, int start, int end, @NotNull String test) {
        if (args.length >= start) {
            end = Math.min(end, args.length - 1);

            for (int i = start; i <= end; i++) {
                if (args[i].equals(test)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sends the console refusal itself, so callers only need to return when this gives false.
     */
    public static boolean requirePlayer(@NotNull CommandSender sender) {
        if (!(sender instanceof Player)) {
            PluginCore.getInstance().getDatabase().sendPrefixed(sender, ChatColor.RED + "This command can't be executed from console.");
            return false;
        }

        return true;
    }

    /**
     * A player sees only the online players they can see; any other sender gets the full online
     * list.
     */
    public static Collection<? extends Player> getVisiblePlayers(@Nullable CommandSender sender) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            return Bukkit.getOnlinePlayers().stream().filter(player::canSee)
                    .collect(Collectors.toList());
        }

        return Bukkit.getOnlinePlayers();
    }

    /**
     * Unlike completeFrom, this returns an empty list rather than null when no name matches; only
     * a null sender turns completion off.
     */
    public static List completePlayers(@NotNull String input, @Nullable CommandSender sender) {
        if (sender == null) {
            return null; //disable tab completing.
        }

        final @NotNull String inputLower = toLower(input);
        return getVisiblePlayers(sender).stream().map(Player::getName).filter(name -> toLower(name).startsWith(inputLower)).collect(Collectors.toList());
    }

    /**
     * Disabled commands are always left out; a null sender skips the permission check, and a null
     * permission means open to all.
     */
    public static Stream<AbstractSubCommand> filterAccessible(@Nullable CommandSender sender, @NotNull Collection<AbstractSubCommand> rootSubCommands) {
        return rootSubCommands.stream().filter(sub -> {
            if (!sub.enabled) {
                return false;
            } else if (sender == null) {
                return true;
            }
            String permission = sub.getPermission();
            return permission == null || sender.hasPermission(permission);
        });
    }

    /**
     * Once the list is not empty, a list starting with COMMAND accepts nothing more, and a list of
     * ordinary arguments refuses any COMMAND argument.
     */
    public final AbstractSubCommand addArguments(@NotNull CommandArgument... args) {
        if (!this.arguments.isEmpty()) {
            if (this.arguments.get(0).getType() == ArgumentType.COMMAND) {
                throw new IllegalStateException("Can't add argument to subcommand, which has SUB_COMMAND as an argument.");
            } else {
                for (CommandArgument arg : args) {
                    if (arg.getType() == ArgumentType.COMMAND) {
                        throw new IllegalArgumentException("Can't add SUB_COMMAND argument to sub command which already has other arguments.");
                    }
                }
            }
        }

        this.arguments.addAll(Arrays.asList(args));
        return this;
    }

    /**
     * Allowed only on the main thread and before initialize; each child gets this node as its
     * parent, which may also switch on its permission inheritance.
     */
    public final AbstractSubCommand addSubCommands(@NotNull AbstractSubCommand... cmds) {
        if (!Bukkit.isPrimaryThread()) {
            throw new IllegalStateException("Must be main thread.");
        }
        ensureNotInitialized();
        for (AbstractSubCommand cmd : cmds) {
            this.subCommands.put(cmd.name, cmd);
            cmd.setParent(this);
        }
        return this;
    }

    /**
     * With shorten set, the check runs after each argument that has another after it: once the
     * text reaches 20 characters, " ..." is added and the loop stops. "<player> <amount> <reason>"
     * is 26 characters with one more argument left, so it ends as "<player> <amount> <reason>
     * ...".
     */
    public final @NotNull String describeArguments(boolean shorten) {
        StringBuilder desc = new StringBuilder();
        Iterator it = arguments.iterator();

        while (it.hasNext()) {
            CommandArgument arg = (CommandArgument) it.next();
            desc.append(arg.describe());

            if (it.hasNext()) {
                if (shorten && desc.length() >= 20) {
                    desc.append(" ...");
                    break;
                }

                desc.append(" ");
            }
        }

        return desc.toString();
    }

    /**
     * Compares the lowercased names, so sorting with it is by name alone.
     */
    public final int compareNames(@NotNull AbstractSubCommand sub) {
        return this.name.compareTo(sub.name);
    }

    @Override
    public final @Nullable CommandArgument getArgument(int index) {
        // Any index outside the list, negative ones included, gives null instead of throwing.
        return index < 0 || arguments.size() <= index ? null : arguments.get(index);
    }

    /**
     * Returns the live list, so changes made through it get past the checks in addArguments.
     */
    public final @NotNull List getArguments() {
        return arguments;
    }

    /**
     * Throws with the command name until initialize has set the root handler.
     */
    public final @NotNull BaseCommand getRootHandler() {
        return Objects.requireNonNull(this.rootHandler, "sub command not yet initialized? - " + this.getCommandName());
    }

    public final @NotNull AbstractMessage getHelpMessage() {
        return Objects.requireNonNull(this.messages.getMessage(this.getMainKey()), "help message is null for sub command: " + this.getMainKey());
    }

    @Override
    public @NotNull String getMainKey() {
        // Replaces the part after the parent key's last dot with this name, and adds ".main" when
        // this node has children. A parent key "cmd.chest.main" with a leaf child "lock" gives
        // "cmd.chest.lock"; a parent key without any dot gives just "lock".
        String parentMainKey = this.parent.getMainKey();
        return parentMainKey.substring(0, parentMainKey.lastIndexOf(".") + 1) + this.name + (this.subCommands.isEmpty() ? "" : ".main");
    }

    /**
     * Counts the required arguments at the front of the list and stops at the first optional one;
     * for required, required, optional, required the result is 2.
     */
    public final int getRequiredArgCount() {
        if (this.arguments.isEmpty()) {
            return 0;
        }

        int req;
        for (req = 0; req < this.arguments.size() && Objects.requireNonNull(this.getArgument(req)).isRequired(); ++req) {
            ;
        }

        // size - (size - req) works out to req, the count of leading required arguments.
        return this.arguments.size() - (this.arguments.size() - req);
    }

    @Override
    public @NotNull String getPrefix() {
        // Also used as the message key prefix by confirmCustom and sendMessage, for example parent
        // prefix plus "lock." for a child named lock.
        return this.parent.getPrefix() + this.getName() + ".";
    }

    @Override
    public final @NotNull String getName() {
        return this.name;
    }

    @Override
    public final @NotNull CommandContainer getParent() {
        return this.parent;
    }

    /**
     * Must run before initialize and never with this node as its own parent. A parent that
     * inherits permission forces inheritance here, so setInheritPermission throws if this node
     * already has its own permission.
     */
    public final void setParent(@NotNull CommandContainer parent) {
        if (this.initialized) {
            throw new IllegalStateException("Subcommand already initialized");
        } else if (parent.equals(this)) {
            throw new IllegalArgumentException("Can't set parent to self");
        }

        this.parent = parent;

        if (parent.isInheritPermission()) {
            setInheritPermission(true);
        }
    }

    @Override
    public final @NotNull String getCommandName() {
        // Unlike getCommandPath, this adds the description of the argument typed before the child
        // name, giving text such as "<parent name> member <player>".
        return this.parent.getCommandName() + " " + this.name + (this.isInsertion() ? " " + Objects.requireNonNull(this.arguments.get(0), "is insertion, but argument missing").describe() : "");
    }

    @Override
    public final @NotNull String getCommandPath() {
        return this.parent.getCommandPath() + " " + this.name;
    }

    @Override
    public final @Nullable String getPermission() {
        return this.permission;
    }

    @Override
    public final @Nullable AbstractSubCommand getSubCommand(@NotNull String name) {
        // The name is lowercased before lookup, so the match ignores case.
        return this.subCommands.get(toLower(name));
    }

    @Override
    public final @NotNull Collection<AbstractSubCommand> getSubCommands() {
        // A view of the child map's values, not a separate list.
        return this.subCommands.values();
    }

    /**
     * A node that has a permission gives nothing to a player who lacks it. An inserted value is
     * completed while it is the only token and is dropped once more tokens follow. Then either a
     * child is routed to, or one of this node's own arguments is suggested.
     */
    public final @Nullable List tabComplete(@Nullable AbstractSubCommand orphanCaller, @Nullable Player sender, @NotNull String[] args) {
        if (args.length == 0) {
            return null;
        } else if (this.getPermission() == null || sender == null || sender.hasPermission(this.getPermission())) {
            if (this.isInsertionInput(args)) {
                if (args.length == 1) {
                    return Objects.requireNonNull(this.arguments.get(0), "inserted argument is null").suggest(this, sender, args, 0, args[0]);
                }

                args = Arrays.copyOfRange(args, 1, args.length);
            }

            String input = args[0];
            // Child names are completed only when a parent forwarded this call or this node sits
            // directly under a non sub-command container.
            if ((orphanCaller != null || !(this.parent instanceof AbstractSubCommand)) && !this.subCommands.isEmpty()) {
                AbstractSubCommand sub = this.getSubCommand(input);
                if (sub != null) {
                    return sub.tabComplete(this, sender, Arrays.copyOfRange(args, 1, args.length));
                } else {
                    if (args.length == 1) {
                        List matchPossibilities = (List) filterAccessible(sender, this.subCommands.values()).map(AbstractSubCommand::getName).collect(Collectors.toList());
                        return completeFrom(input, matchPossibilities);
                    }

                    return null;
                }
            } else if (this.arguments.size() < 2) {
                if (args.length != 1) {
                    return null;
                }

                CommandArgument arg = this.getArgument(0);
                return arg == null ? null : arg.suggest(this, sender, args, 0, args[0]);
            } else {
                // The token being typed picks the argument at the same position: for ["steve",
                // "1"] argument 1 is asked with input "1".
                int lastArg = args.length - 1;
                CommandArgument arg = this.getArgument(lastArg);
                return arg == null ? null : arg.suggest(this, sender, args, lastArg, args[lastArg]);
            }
        } else {
            return null;
        }
    }

    /**
     * Strips and stores any inserted value, then sends the first token to the matching child. An
     * unknown child name shows help with no args. Without children or tokens the node runs itself,
     * and if execute returns false the help child gets the same args.
     */
    public final boolean dispatch(@NotNull CommandSender sender, @NotNull String[] args) {
        args = this.stripSubCommand(sender, args);
        if (args.length != 0 && !this.subCommands.isEmpty()) {
            @Nullable AbstractSubCommand sub = this.getSubCommand(args[0]);

            if (sub == null) {
                // A node with children always has a help child here, because initialize registers
                // one when none was added.
                Objects.requireNonNull(this.getSubCommand("help"), "help cmd can't be null").execute(sender, new String[0]);
                return false;
            } else {
                return BaseCommand.executeSubCommand(sender, args, sub, true);
            }
        } else if (!this.execute(sender, args)) {
            AbstractSubCommand helpCmd = this.getSubCommand("help");
            return helpCmd != null && helpCmd.execute(sender, args);
        } else {
            return true;
        }
    }

    /**
     * Parents must be set up first, so the tree is initialized from the top down. When this node
     * has no permission of its own, it takes either the parent's permission or that permission
     * plus "." plus its name: "chest.admin" with child "reload" gives "chest.admin.reload". A
     * parent with no permission leaves it null.
     */
    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Subcommand already initialized");
        } else if (this.parent instanceof AbstractSubCommand && !((AbstractSubCommand) this.parent).initialized) {
            throw new IllegalStateException("parent is not initialized");
        }

        CommandContainer root;
        // Walks up through getParent until it reaches a BaseCommand or runs out of parents.
        for (root = this.parent; root != null && !(root instanceof BaseCommand); root = root.getParent()) {
            ;
        }

        if (root == null) {
            throw new IllegalStateException("Could not find command handler of command: " + this.getCommandName());
        }
        this.rootHandler = (BaseCommand) root;

        if (this.permission == null) {
            this.permission = this.inheritPermission ? this.parent.getPermission() : (this.parent.getPermission() == null ? null : toLower(this.parent.getPermission() + "." + this.name));
        }

        // Runs while initialized is still false, so the hook may still add children or arguments,
        // and those are seen by the steps below.
        this.onInitialize();

        // A node with children but no arguments gets a COMMAND argument. A node with one ordinary
        // argument keeps it and becomes an insertion command.
        if (!this.subCommands.isEmpty()) {
            if (this.arguments.isEmpty()) {
                this.addArguments(new CommandArgument(ArgumentType.COMMAND));
            }

            if (this.getSubCommand("help") == null) {
                this.registerMenu();
            }
        }

        this.initialized = true;
    }

    /**
     * Returning false makes dispatch fall back to the help child with the same args.
     */
    public abstract boolean execute(@NotNull CommandSender paramCommandSender, @NotNull String[] paramArrayOfString);

    public final boolean hasSubCommands() {
        return !this.subCommands.isEmpty();
    }

    public final boolean isHideFromHelp() {
        return hideFromHelp;
    }

    public final AbstractSubCommand setHideFromHelp(boolean hideFromHelp) {
        this.hideFromHelp = hideFromHelp;
        return this;
    }

    @Override
    public final boolean isInheritPermission() {
        return this.inheritPermission;
    }

    /**
     * Only before initialize; inheriting and holding an own permission exclude each other.
     */
    public final AbstractSubCommand setInheritPermission(boolean inheritPermission) {
        this.ensureNotInitialized();
        if (inheritPermission && this.permission != null) {
            throw new IllegalStateException("Can't inherit permission, if subcommand has its own permission set.");
        }

        this.inheritPermission = inheritPermission;
        return this;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * A disabled command is left out of filterAccessible and tab-completion lists, and sendHelp
     * does nothing for it.
     */
    public final AbstractSubCommand setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * An index beyond the declared arguments throws IllegalStateException. A missing token falls
     * back to the argument's default, and a required argument with a null default throws
     * IndexOutOfBoundsException. Otherwise the token is parsed by its argument.
     */
    public final Object parseArgument(@NotNull CommandSender sender, @NotNull String[] args, int index) throws LoadException {
        CommandArgument arg = this.getArgument(index);

        if (arg == null) {
            throw new IllegalStateException("Input out of range.");
        } else if (index >= args.length) {
            Object value = arg.defaultValue();

            if (arg.isRequired() && value == null) {
                throw new IndexOutOfBoundsException("Index is out of bounds for argument: " + arg.describe() + " Index: " + index);
            } else {
                return value;
            }
        } else {
            return arg.parse(this, sender, args, args[index], index);
        }
    }

    /**
     * Walks up the ancestors to the first one whose name equals the given name, ignoring case.
     * That ancestor must be a sub command; its value stored in the session is then parsed with the
     * ancestor's first argument, as a one-token array.
     */
    public final Object getInsertedArgument(@NotNull CommandSender sender, @NotNull String name) throws LoadException {
        CommandContainer parent = this.parent;
        while (parent != null && !parent.getName().equalsIgnoreCase(name)) {
            parent = parent.getParent();
        }

        if (parent instanceof AbstractSubCommand && parent.getName().equalsIgnoreCase(name)) {
            CommandArgument argument = parent.getArgument(0);
            if (argument == null) {
                throw new IllegalStateException("Parent doesn't have any arguments.");
            }

            // Reads the value stored by stripSubCommand.
            String arg = getSession(sender).getInsertedInput((AbstractSubCommand) parent);
            return argument.parse(this, sender, new String[]{arg}, arg, 0);
        }

        throw new IllegalStateException("inserted argument not found: " + name);
    }

    @Override
    public final @NotNull String getDisplayName(@Nullable CommandSender sender) {
        // Unlike getCommandName, this shows the value the sender actually typed, read from the
        // session.
        return this.parent.getDisplayName(sender) + " " + this.name + (this.isInsertion() ? " " + getSession(sender).getInsertedInput(this) : "");
    }

    @Override
    public final void registerMenu() {
        if (this.subCommands.isEmpty()) {
            return;
        }

        this.addSubCommands(new HelpCommand(this, getSubCommands()));
    }

    /**
     * {parent} is the parent's path after a slash, and {args} is the argument list without
     * shortening. A chat message is sent with the help prefix in front; any other type sends
     * itself.
     */
    public final void sendHelp(@NotNull CommandSender sender) {
        if (!this.isEnabled()) {
            return;
        }

        AbstractMessage pm = this.getHelpMessage();
        String[] placeholders = new String[]{"{parent}", "{subcmd}", "{fullcmd}", "{args}"},
                replace = new String[]{"/" + this.parent.getCommandPath(), this.name, this.getCommandName(), this.describeArguments(false)};

        if (pm.getType() == MessageType.CHAT) {
            TextMessage cm = (TextMessage) pm;
            sender.sendMessage(ChatColor.RESET + PluginCore.getInstance().getDatabase().getString("prefix.help") + cm.replaceText(placeholders, replace));
        } else {
            pm.send(sender, placeholders, replace);
        }
    }

    /**
     * Hook run after the root handler and permission are set, but before the default COMMAND
     * argument and help child are added.
     */
    protected void onInitialize() {
    }

    public final boolean isConsoleAllowed() {
        return this.consoleAllowed;
    }

    /**
     * Needs a CONFIRM argument in the last place; it gives true only when the sender has already
     * typed a confirming value.
     */
    protected final boolean confirm(@NotNull CommandSender sender, String[] args) {
        return this.runConfirm(sender, args, "general.input.confirm", null, null);
    }

    public final boolean confirmCustom(@NotNull CommandSender sender, String[] args, @Nullable String[] placeholders, String[] replace) {
        return this.runConfirm(sender, args, this.getPrefix() + "confirm", placeholders, replace);
    }

    /**
     * Sends the no-permission message itself, with the permission filled in, so callers only
     * return on false.
     */
    protected final boolean checkPermission(@NotNull CommandSender sender, @Nullable String permission) {
        if (permission == null || sender.hasPermission(permission)) {
            return true;
        }

        this.messages.sendTo(sender, "general.no-permission", "{permission}", permission);
        return false;
    }

    /**
     * The key is this command's prefix plus path, so "lock." plus "done" reads "<parent
     * prefix>lock.done".
     */
    protected final void sendMessage(PlayerSession session, String path, @Nullable String[] placeholders, String[] replace) {
        session.sendMessage(this.getPrefix() + path, placeholders, replace);
    }

    /**
     * The CONFIRM argument must be the last one declared. A token at that position that parses to
     * true ends the call with true. Otherwise the last token is dropped, a prompt is sent showing
     * the typed command, and false is returned.
     */
    private boolean runConfirm(@NotNull CommandSender sender, String[] args, String message, @Nullable String[] placeholders, String[] replace) {
        int confirmArgIndex = this.arguments.size() - 1;
        CommandArgument argument = getArgument(confirmArgIndex);

        if (argument == null || argument.getType() != ArgumentType.CONFIRM) {
            throw new IllegalStateException("Command does not have confirm argument.");
        } else if (confirmArgIndex < args.length) { //args with confirm value
            @Nullable Boolean value = null;

            try { //try parse value
                value = (Boolean) argument.parse(this, sender, args, args[confirmArgIndex], confirmArgIndex);
            } catch (LoadException ignored) {
            }

            if (value != null && value) { //run executed command, user confirmed it.
                return true;
            }
            //strip confirm value
            args = Arrays.copyOfRange(args, 0, args.length - 1);
        } else { //args without confirm value
            args = Arrays.copyOf(args, args.length);
        }

        String display = this.getDisplayName(sender);
        String input = NameUtils.joinWords(args).trim();

        // With display "chest remove" and remaining args ["steve"], input becomes "chest remove
        // steve", and {fullcmd} below becomes "chest remove steve confirm".
        input = display + (input.isEmpty() ? "" : " " + input);

        String[] placeh;
        String[] repl;

        // A caller whose first placeholder is {fullcmd} supplies that value, so only {input} is
        // preset.
        if (placeholders != null && Objects.equals(placeholders[0], "{fullcmd}")) {
            placeh = new String[]{"{input}"};
            repl = new String[]{input};
        } else {
            placeh = new String[]{"{fullcmd}", "{input}"};
            repl = new String[]{input + " confirm", input};
        }

        // The preset pairs come before the caller's, so both arrays must stay the same length.
        if (placeholders != null) {
            placeh = (String[]) ArrayUtils.addAll(placeh, placeholders);
            repl = (String[]) ArrayUtils.addAll(repl, replace);
        }

        PluginCore.getInstance().getMessageSender().sendMessage(
                sender,
                Objects.requireNonNull(this.messages.getMessage(message), "message does not exist: " + message),
                placeh, repl);
        return false;
    }

    private void ensureNotInitialized() {
        if (this.initialized) {
            throw new IllegalStateException("Can't modify already initialized subcommand: " + this.getName());
        }
    }

    private PlayerSession getSession(@Nullable CommandSender sender) {
        // All non-player senders share one session under the console UUID.
        return PluginCore.getInstance().getChestStore().getPlayerCache(sender instanceof Player ? ((Player) sender).getUniqueId() : PlayerCacheStore.CONSOLE_UUID);
    }

    private String[] stripSubCommand(@Nullable CommandSender sender, String[] args) {
        // The inserted value is handed to the session, which later reads it back through
        // getInsertedInput in getInsertedArgument and getDisplayName. It is then dropped from
        // args, so routing sees the sub command name at index 0.
        if (this.isInsertionInput(args) && this.arguments.get(0).getType() != ArgumentType.COMMAND) {
            getSession(sender).putInput(this, args[0]);
            args = Arrays.copyOfRange(args, 1, args.length);
        }

        return args;
    }

    private boolean isInsertionInput(String[] args) {
        return this.isInsertion() && args.length > 0;
    }

    // A command with sub commands and a single non-command argument expects that argument before the sub command.
    private boolean isInsertion() {
        // For children "add" and "remove" with one argument <chest>, the input "mychest add"
        // stores "mychest" and routes "add".
        return !this.subCommands.isEmpty() && this.arguments.size() == 1 && this.arguments.get(0).getType() != ArgumentType.COMMAND;
    }
}
