package me.selsarel.chestprotect.framework.command.subcommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.selsarel.chestprotect.framework.FrameworkPlugin;
import me.selsarel.chestprotect.framework.command.CommandNode;
import me.selsarel.chestprotect.framework.command.RootCommand;
import me.selsarel.chestprotect.framework.command.defaults.HelpCommand;
import me.selsarel.chestprotect.framework.command.subcommand.argument.ArgumentType;
import me.selsarel.chestprotect.framework.command.tree.argument.CommandArgument;
import me.selsarel.chestprotect.framework.common.Constants;
import me.selsarel.chestprotect.framework.integration.player.PlayerVisibility;
import me.selsarel.chestprotect.internal.messages.AbstractCommand;
import me.selsarel.chestprotect.internal.messages.Language;
import me.selsarel.chestprotect.internal.messages.MessageType;
import me.selsarel.chestprotect.framework.language.chat.ChatText;
import me.selsarel.chestprotect.framework.player.ChatMessage;
import me.selsarel.chestprotect.util.TextUtils;
import me.selsarel.chestprotect.api.framework.exceptions.command.InvalidInputException;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SubCommand implements CommandNode {
    protected final List<CommandArgument> arguments = new ArrayList<>();
    private final Map<String, SubCommand> subCommands = new HashMap<>(); // map key = sub command name
    @NotNull private final String name;
    private final boolean playerOnly;
    /*
    If permission is null, the sub command will not check for any permission
     */
    @Nullable private String permission;
    @NotNull private CommandNode parent;
    private boolean enabled = true;
    private boolean hidden = false;
    protected boolean initialized = false;
    private boolean inheritPermission = false;
    private RootCommand commandHandler; // set in init

    /**
     * {@link SubCommand} constructor.
     * Arguments can be added by using {@link SubCommand#addArguments(CommandArgument...)}
     * @param name name of sub or root command. For sub commands, do not use spaces.
     * @param playerOnly if the command should be executable by players only.
     */
    public SubCommand(@NotNull String name, boolean playerOnly) {
        this(name, null, playerOnly);
    }

    /**
     * {@link SubCommand} constructor.
     * Arguments can be added by using {@link SubCommand#addArguments(CommandArgument...)}
     * @param name name of sub or root command. For sub commands, do not use spaces.
     * @param permission permission which is required to execute sub command.
     *                   Must not specified, for no permission requirement.
     * @param playerOnly if the command should be executable by players only.
     */
    public SubCommand(@NotNull String name, @Nullable String permission, boolean playerOnly) {
        this.name = TextUtils.toLower(name);
        this.permission = permission == null ? null : TextUtils.toLower(permission);
        this.playerOnly = playerOnly;
        // The parent starts as this node. A node never passed to addSubCommands must not reach
        // getCommandPath, getPathPrefix or the usage methods, because those recurse through the
        // parent forever.
        this.parent = this; // default value -> changed by addSubCommands.
    }

    /**
     * Filter the specified options, so they begin the the specified string.
     * No case sense
     * @param key key to filter options
     * @param options options to filter
     * @return filtered options
     */
    @Nullable
    public static List<String> filterStartingWith(@Nullable String key, @NotNull List<String> options) {
        if (key == null) return null;
        key = TextUtils.toLower(key);
        List<String> filtered = new ArrayList<>();
        boolean found = false;

        for (String possibility : options) {
            // A null entry ends the scan, so options after it are never checked.
            if (possibility == null) break; // should be null terminated

            if (TextUtils.toLower(possibility).startsWith(key)) {
                found = true;
                filtered.add(possibility);
            }
        }

        // An empty result gives null, not an empty list; callers treat null as "no options".
        if (!found) return null;
        filtered.sort(String::compareTo);
        return filtered;
    }

    /**
     * Filter the specified options, so they begin the the specified string.
     * No case sense
     * @param key key to filter options
     * @param options options to filter
     * @return filtered options
     */
    public static List<String> filterStartingWith(@Nullable String key, @NotNull String[] options) {
        if (key == null) return null;
        key = TextUtils.toLower(key);
        List<String> filtered = new ArrayList<>();
        boolean found = false;

        for (String possibility : options) {
            if (TextUtils.toLower(possibility).startsWith(key)) {
                found = true;
                filtered.add(possibility);
            }
        }

        if (!found) return null;
        filtered.sort(String::compareTo); // sort
        return filtered;
    }

    /**
     * Check if argument at index {@code index} equals to {@code test}
     * @param args command argument strings
     * @param index index of argument to check
     * @param test string to check argument equals to
     * @return success
     */
    public static boolean argEquals(@NotNull String[] args, int index, @NotNull String test) {
        return args.length > index && args[index].equals(test);
    }

    /**
     * Check if argument in the specified range contains test.
     * @param args command argument strings
     * @param start first index to check
     * @param end last index to check
     * @param test string to check argument equals to
     * @return success
     */
    public static boolean argEqualsInRange(@NotNull String[] args, int start, int end, @NotNull String test) {
        // If start equals args.length, the loop does not run, because end is clamped to length -
        // 1. A negative start would throw.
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
     * Checks if the command sender is an instance of a player.
     * A specified message will be send if not.
     * @param sender command sender to check.
     * @return success. True, if sender is a player instance.
     */
    public static boolean requirePlayer(@NotNull CommandSender sender) {
        if (!(sender instanceof Player)) {
            Language.getDefault().sendPrefixed(sender, ChatColor.RED + "This command can't be executed from console.");
            return false;
        }

        return true;
    }

    /**
     * Get all stored player sessions for a {@link org.bukkit.command.CommandSender}.
     * If the command sender is a player, only the sessions of players this player can see are returned.
     * Otherwise, all the active player sessions on the server will be returned.
     */
    public static Collection<ChatMessage> getPlayerSessions(@Nullable CommandSender sender) {
        if (sender instanceof Player) {
            return FrameworkPlugin.getInstance().getPlayerManager().getPlayers().stream().filter((s) -> PlayerVisibility.canSee((Player) sender, s.getPlayer())).collect(Collectors.toList());
        } else {
            return FrameworkPlugin.getInstance().getPlayerManager().getPlayers();
        }
    }

    /**
     * Get the names of the players visible to the sender that start with the specified name, ignoring case.
     * @param name search string
     * @param sender {@link org.bukkit.command.CommandSender}
     * @return player names for tab complete
     */
    public static List<String> completePlayerNames(@NotNull String name, @Nullable CommandSender sender) {
        if (sender == null) return null;
        @NotNull String check = TextUtils.toLower(name);
        return getPlayerSessions(sender).stream().map((s) -> s.getPlayer().getName()).filter((s) -> TextUtils.toLower(s).startsWith(check)).collect(Collectors.toList());
    }

    public static Stream<SubCommand> filterPermitted(@Nullable CommandSender sender, @NotNull Collection<SubCommand> commands) {
        return commands.stream().filter(command -> {
            if (!command.enabled) {
                return false;
            } else if (sender == null) {
                return true;
            } else {
                String permission = command.getPermission();
                return permission == null || sender.hasPermission(permission);
            }
        });
    }

    /**
     * Add arguments to {@link SubCommand} instance
     * @param args arguments to add
     */
    public final SubCommand addArguments(@NotNull CommandArgument... args) {
        // A SUB_COMMAND argument must stand alone. It cannot be added after other arguments, and
        // nothing can follow it.
        if (!arguments.isEmpty()) {
            if (arguments.get(0).getType() == ArgumentType.SUB_COMMAND) {
                throw new IllegalStateException("Can't add argument to subcommand, which has SUB_COMMAND as an argument.");
            }

            for (CommandArgument argument : args) { // sub command argument
                if (argument.getType() == ArgumentType.SUB_COMMAND) {
                    throw new IllegalArgumentException("Can't add SUB_COMMAND argument to sub command which already has other arguments.");
                }
            }
        }

        arguments.addAll(Arrays.asList(args));
        return this;
    }

    /**
     * Add sub commands to {@link SubCommand} instance
     * @param commands to add
     */
    public final SubCommand addSubCommands(@NotNull SubCommand... commands) {
        // Commands must be added on the main thread, and the HashMap is not synchronized.
        if (!Bukkit.isPrimaryThread()) throw new IllegalStateException("Must be main thread.");
        checkNotInitialized();

        for (SubCommand command : commands) {
            // A duplicate name replaces the earlier child, since keys are the lowercased names.
            subCommands.put(command.name, command);
            command.setParent(this);
        }

        return this;
    }

    /**
     * Used internally to get the usage of the command, but only arguments and without the name/permission
     */
    @NotNull
    public final String getArgumentsText(@Nullable CommandSender sender, boolean shorten) {
        StringBuilder argsString = new StringBuilder();
        Iterator<CommandArgument> iterator = arguments.iterator();

        while (iterator.hasNext()) {
            argsString.append(iterator.next().getDisplayName(sender));

            if (iterator.hasNext()) {
                    // Once the text reaches 20 characters it is cut off with " ...". An argument
                    // is never split, so the result can run past 20, and the last argument never
                    // gets "...".
                    if (shorten && argsString.length() >= 20) {
                    argsString.append(" ...");
                    break;
                } else {
                    argsString.append(" ");
                }
            }
        }

        return argsString.toString();
    }

    /**
     * Compares the names of this and the other command.
     * @param other the command to be compared.
     * @return a negative integer, zero, or a positive integer as this name
     * is less than, equal to, or greater than the other name.
     */
    public final int compareTo(@NotNull SubCommand other) {
        return this.name.compareTo(other.name);
    }

    /**
     * @param index index of argument.
     * @return possible argument at index given.
     */
    @Override
    @Nullable
    public final CommandArgument getArgument(int index) {
        return index >= 0 && arguments.size() > index ? arguments.get(index) : null;
    }

    /**
     * @return list of arguments.
     */
    @NotNull
    public final List<CommandArgument> getArguments() {
        return arguments;
    }

    /**
     * @return base command root.
     */
    @NotNull
    public final RootCommand getCommandHandler() {
        return Objects.requireNonNull(commandHandler, "sub command not yet initialized?");
    }

    /**
     * @return help message located on path for this command.
     * @throws NullPointerException if no help message exists.
     */
    @NotNull
    public final AbstractCommand getHelpMessage(@Nullable CommandSender sender) {
        return Objects.requireNonNull(Language.get(sender).findMessage(getCommandPath()), "help message is null for sub command: " + getCommandPath());
    }

    @Override
    @NotNull
    public String getCommandPath() {
        String parentPath = parent.getCommandPath();
        // The last segment of the parent path is swapped for this name. A parent "cmd.main" with
        // child "list" gives "cmd.list", and a command that has children gets ".main" appended so
        // its own help sits beside theirs.
        return parentPath.substring(0, parentPath.lastIndexOf(".") + 1) + name + (subCommands.isEmpty() ? "" : ".main");
    }

    public final int getRequiredArgumentCount() {
        if (this.arguments.isEmpty()) {
            return 0;
        }

        int l;

        for (l = 0; l < this.arguments.size(); ++l) {
            if (!Objects.requireNonNull(getArgument(l)).isRequired()) {
                break;
            }
        }

        // The subtraction cancels out to l, the count of leading required arguments. The first
        // optional argument ends the count, so for required, optional, required the result is 1,
        // not 2.
        return this.arguments.size() - (this.arguments.size() - l);
    }

    /*
    path prefix used for getting message from language file.
    If this class is a SubCommand, it will include its name.
     */
    @Override
    @NotNull
    public String getPathPrefix() {
        return parent.getPathPrefix() + getName() + ".";
    }

    /**
     * @return name of command (used to find messages in the branch of the command path).
     */
    @Override
    @NotNull
    public final String getName() {
        return name;
    }

    /**
     * @return parent of this {@link SubCommand}.
     */
    @Override
    @NotNull
    public final CommandNode getParent() {
        return parent;
    }

    /**
     * Set the {@link CommandNode} parent of this {@link SubCommand}.
     * Can only be used before {@link SubCommand#init()} is called
     * @param parent of this {@link SubCommand}
     * @throws IllegalStateException if {@link SubCommand} is already initialized.
     * @throws IllegalArgumentException if parent equals this object.
     */
    public final void setParent(@NotNull CommandNode parent) {
        if (this.initialized) throw new IllegalStateException("Subcommand already initialized");
        // The self-parent default from the constructor is refused here, which rules out a direct
        // cycle.
        if (parent.equals(this)) throw new IllegalArgumentException("Can't set parent to self");

        this.parent = parent;

        // Inheriting permission spreads down the tree, but only to children attached after the
        // parent set the flag. setInheritPermission throws if this node already has its own
        // permission.
        if (parent.isInheritPermission()) {
            setInheritPermission(true);
        }
    }

    /**
     * @return usage of command like '/&#60name&#62 [arguments]'
     */
    @Override
    @NotNull
    public final String getUsage(@Nullable CommandSender sender) {
        // An insertion command shows its single argument right after its name, for example "/root
        // sub <value>".
        return parent.getUsage(sender) + " " + this.name + (isInsertion() ? " " + Objects.requireNonNull(arguments.get(0), "is insertion, but argument missing").getDisplayName(sender) : "");
    }

    @Override
    public final String getBaseUsage() {
        return parent.getUsage(null);
    }

    /**
     * @return usage without values. No arguments.
     */
    @Override
    @NotNull
    public final String getPlainUsage(@Nullable CommandSender sender) {
        return parent.getPlainUsage(sender) + " " + this.name;
    }

    /**
     * @return permission to access sub command. Null, if no permission is required.
     */
    @Override
    @Nullable
    public final String getPermission() {
        return permission;
    }

    /**
     * @param subCommand to search for.
     * @return {@link SubCommand} with specified sub command name. Null if no sub command found.
     */
    @Override
    @Nullable
    public final SubCommand getSubCommand(@NotNull String subCommand) {
        return subCommands.get(TextUtils.toLower(subCommand));
    }

    /**
     * @return sub commands.
     */
    @Override
    @NotNull
    public final Collection<SubCommand> getSubCommands() {
        return subCommands.values();
    }

    /**
     * Tries to calculate which values the player wants to enter for the command.
     * Returns list of arguments, null if no options.
     * @param parent command that forwarded the completion, or null.
     * @param player player that requests the completions.
     * @param args command arguments
     * @return tab completions possibilities.
     */
    @Nullable
    public final List<String> getCompletions(@Nullable SubCommand parent, @Nullable Player player, @NotNull String[] args) {
        if (args.length == 0) return null;

        String permission = getPermission();

        if (permission != null && player != null) {
            if (!player.hasPermission(permission)) return null;
        }

        // For an insertion command the first word is the inserted value. It is completed by
        // argument 0 only while it is the only word, then skipped, so the rest can go to children.
        if (hasInsertionInput(args)) {
            if (args.length == 1) {
                return Objects.requireNonNull(arguments.get(0), "inserted argument is null").tabComplete(this, player, args, 0, args[0]);
            }

            args = Arrays.copyOfRange(args, 1, args.length);
        }

        String input = args[0];

        // Below a nested command (no forwarding parent) or at a leaf, completion goes to this
        // command's own arguments instead of to child names. A single argument only completes the
        // first word; with two or more, the last word typed picks the argument by index, so "a b"
        // completes argument 1.
        if (parent == null && this.parent instanceof SubCommand || subCommands.isEmpty()) {
            if (arguments.size() < 2) {
                if (args.length != 1) {
                    return null;
                }

                CommandArgument argument = getArgument(0);
                return argument == null ? null : argument.tabComplete(this, player, args, 0, args[0]);
            } else {
                int index = args.length - 1;
                CommandArgument argument = getArgument(index);
                return argument == null ? null : argument.tabComplete(this, player, args, index, args[index]);
            }
        }

        @Nullable SubCommand subSubCommand = getSubCommand(input);

        if (subSubCommand != null) {
            // This node is passed as the forwarding parent, so the child completes children
            // instead of its own arguments.
            return subSubCommand.getCompletions(this, player, Arrays.copyOfRange(args, 1, args.length));
        }

        if (args.length == 1) {
            return filterStartingWith(input, SubCommand.filterPermitted(player, subCommands.values()).map(SubCommand::getName).collect(Collectors.toList()));
        }

        return null;
    }

    /**
     * Executes the command, if the preconditions are met.
     * @param sender command sender.
     * @param args command arguments.
     * @return success
     */
    public final boolean dispatch(@NotNull CommandSender sender, @NotNull String[] args) {
        // The inserted value is saved in the sender's session before routing, so children can read
        // it later through getInsertedValue.
        args = stripInsertedArgument(sender, args);

        // Children are tried only when there are both arguments and children. Otherwise this
        // command runs itself, and a failure falls back to the help child.
        if (!(args.length == 0 || subCommands.isEmpty())) {
            // Test sub command
            @Nullable SubCommand subCommand = getSubCommand(args[0]);

            if (subCommand == null) {
                // An unknown child name shows help with no arguments and reports failure.
                Objects.requireNonNull(getSubCommand("help"), "help cmd can't be null").execute(sender, new String[0]);
                return false;
            } else {
                return RootCommand.executeSubCommand(sender, args, subCommand, true);
            }
        } else {
            if (!execute(sender, args)) {
                SubCommand help = getSubCommand("help");
                return help != null && help.execute(sender, args);
            }
        }

        return true;
    }

    /**
     * Initializes SubCommand instance.
     * Sub commands and arguments are NOT initialized.
     * @throws IllegalStateException if already initialized, the parent is not initialized or no command handler was found
     */
    public final void init() {
        if (initialized) {
            throw new IllegalStateException("Subcommand already initialized");
        } else if (parent instanceof SubCommand && !((SubCommand) parent).initialized) {
            throw new IllegalStateException("parent is not initialized");
        }

        // Find base command and check for permission.
        CommandNode parent = this.parent;

        // Walks up until a RootCommand is found. Callers get a null parent only when getParent
        // returns null; a node that is still its own parent would loop here.
        while (parent != null && !(parent instanceof RootCommand)) {
            parent = parent.getParent();
        }

        if (parent == null) {
            throw new IllegalStateException("Could not find command handler of command.");
        }

        commandHandler = (RootCommand) parent;

        if (permission == null) {
            // An explicit permission always wins. Otherwise the node either takes the parent's
            // node as is, or appends its name to it ("p" gives "p.name"). If the parent has no
            // permission, this stays null and no check is made.
            permission = inheritPermission ? this.parent.getPermission() : (this.parent.getPermission() == null ? null : TextUtils.toLower(this.parent.getPermission() + "." + name));
        }

        onInit();

        // These steps run after onInit, so children added there still get the SUB_COMMAND argument
        // and the help child. Both happen before initialized is set, because addSubCommands
        // refuses to run once it is true.
        if (!subCommands.isEmpty()) {
            if (arguments.isEmpty()) {
                addArguments(new CommandArgument(ArgumentType.SUB_COMMAND));
            }

            if (getSubCommand("help") == null) {
                addHelpCommand();
            }
        }

        initialized = true;
    }

    /**
     * @return if command has sub commands.
     */
    public final boolean hasSubCommands() {
        return !subCommands.isEmpty();
    }

    /**
     * Returns if this command is hidden.
     */
    public final boolean isHidden() {
        return hidden;
    }

    /**
     * Set if {@link SubCommand} is hidden.
     */
    public final SubCommand setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    /**
     *
     * @return if the {@link SubCommand} should inherit permissions from parent.
     */
    @Override
    public final boolean isInheritPermission() {
        return inheritPermission;
    }

    /**
     * Whether this {@link SubCommand} should be inherit permissions from parent.
     *
     * If parent doesn't use any permission, null will be set for permission variable,
     * so no checks will be performed.
     * @param inheritPermission if parent permission should used.
     */
    public final SubCommand setInheritPermission(boolean inheritPermission) {
        checkNotInitialized();
        if (inheritPermission && this.permission != null) {
            throw new IllegalStateException("Can't inherit permission, if subcommand has its own permission set.");
        }

        this.inheritPermission = inheritPermission;
        return this;
    }

    /**
     * @return if the command was initialized.
     */
    public final boolean isInitialized() {
        return initialized;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Change enable status of command
     * @param enabled wether or not command is enabled.
     */
    public final SubCommand setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Called during init, after permission is initialized
     */
    protected void onInit() {

    }

    /**
     * Execute the {@link SubCommand}
     * @param sender {@link org.bukkit.command.CommandSender}
     * @param args command arguments
     * @return success
     */
    public abstract boolean execute(@NotNull CommandSender sender, @NotNull String[] args);

    /**
     * Parse an argument.
     * @param index index of argument to parse.
     * @return {@link Object}
     * @throws IndexOutOfBoundsException if argument is required and default value not present.
     * @throws IllegalStateException     if argument at index doesn't exist.
     */
    public final Object parseArgument(@NotNull CommandSender sender, @NotNull String[] args, int index) throws InvalidInputException {
        CommandArgument argument = this.getArgument(index);

        if (argument == null) {
            throw new IllegalStateException("Input out of range.");
        }

        // A missing input falls back to the default value. Only a required argument with no
        // default throws.
        if (index >= args.length) {
            Object defValue = argument.getDefaultValue();

            if (argument.isRequired() && defValue == null) {
                throw new IndexOutOfBoundsException("Index is out of bounds for argument: " + argument.getDisplayName(sender) + " Index: " + index);
            } else {
                return defValue;
            }
        } else {
            String arg = args[index];
            return argument.parse(this, sender, args, arg, index);
        }
    }

    /**
     * Get possible inserted argument for command.
     * @param sender who executes the command
     * @param argument name of sub command or command previously
     * @return special object from {@link CommandArgument}
     * @throws IllegalStateException if no parent with that name and an argument was found
     */
    public final Object getInsertedValue(@NotNull CommandSender sender, @NotNull String argument) throws InvalidInputException {
        CommandNode parent = this.parent;

        // Searches ancestors by name, ignoring case. Only a SubCommand ancestor that has a first
        // argument can supply the value stored in the session.
        while (parent != null && !parent.getName().equalsIgnoreCase(argument)) {
            parent = parent.getParent();
        }

        if (parent instanceof SubCommand && parent.getName().equalsIgnoreCase(argument)) {
            CommandArgument firstArg = parent.getArgument(0);

            if (firstArg == null) {
                throw new IllegalStateException("Parent doesn't have any arguments.");
            }

            String arg = getPlayerSession(sender).getInsertedInput((SubCommand) parent);
            return firstArg.parse(this, sender, new String[]{arg}, arg, 0);
        }

        throw new IllegalStateException("inserted argument not found: " + argument);
    }

    @Override
    @NotNull
    public final String getFullUsage(@Nullable CommandSender sender) {
        return parent.getFullUsage(sender) + " " + this.name + (this.isInsertion() ? " " + getPlayerSession(sender).getInsertedInput(this) : "");
    }

    /**
     * Adds a help sub command for the sub commands. Does nothing, if there are no sub commands.
     * Must be done before init is called, because sub commands can't be added afterwards.
     */
    @Override
    public final void addHelpCommand() {
        if (subCommands.isEmpty()) {
            return;
        }

        // HelpCommand is built from the children collection as it is now. addSubCommands throws
        // once initialized is set.
        this.addSubCommands(new HelpCommand(this, getSubCommands()));
    }

    public final void sendHelp(@NotNull CommandSender sender) {
        if (!isEnabled()) return;

        AbstractCommand message = getHelpMessage(sender);
        String[] toReplace = new String[]{
                "{parent}",
                "{subcmd}",
                "{fullcmd}",
                "{args}"
        };
        String[] replacements = new String[]{
                "/" + this.parent.getPlainUsage(sender),
                this.name,
                this.getUsage(sender),
                getArgumentsText(sender, false)
        };

        // Chat help gets the language file's help prefix, with a RESET in front so no color leaks
        // in from earlier text.
        if (message.getType() == MessageType.CHAT) {
            ((ChatText) message).send(sender, ChatColor.RESET + FrameworkPlugin.getInstance().getPlayerManager().get(sender).getLanguageFile().getString("prefix.help"), toReplace, replacements);
        } else {
            message.send(sender, toReplace, replacements);
        }
    }

    public final boolean isPlayerOnly() {
        return playerOnly;
    }

    protected final boolean confirm(@NotNull CommandSender sender, String[] args) {
        return confirmInternal(sender, args, "general.input.confirm", null, null);
    }

    public final boolean confirm(@NotNull CommandSender sender, String[] args, @Nullable String[] placeholders, String[] values) {
        return confirmInternal(sender, args, getPathPrefix() + "confirm", placeholders, values);
    }

    protected final boolean checkPermission(@NotNull CommandSender sender, @Nullable String permission) {
        if (permission == null || sender.hasPermission(permission)) {
            return true;
        } else {
            FrameworkPlugin.getInstance().getPlayerManager().get(sender).sendMessage("general.no-permission", new String[]{"{permission}"}, new String[]{permission});
            return false;
        }
    }

    protected static void sendMessage(CommandSender sender, String text) {
        Language.getDefault().sendPrefixed(sender, text);
    }

    protected final void sendTo(ChatMessage msg, String path, @Nullable String[] placeholders, String[] values) {
        msg.sendMessage(getPathPrefix() + path, placeholders, values);
    }

    private boolean confirmInternal(@NotNull CommandSender sender, String[] args, String path, @Nullable String[] rawPlaceholders, String[] rawValues) {
        // The confirm argument must be the last declared argument, or the command throws.
        int lastIndex = arguments.size() - 1;
        CommandArgument lastArgument = getArgument(lastIndex);

        if (lastArgument != null && lastArgument.getType() == ArgumentType.CONFIRM) {
            String[] copy;

            // If the word typed at the confirm slot is not a valid yes, it is dropped from the
            // echoed input. This assumes it is the last word typed.
            if (lastIndex < args.length) {
                Boolean confirmed = null;

                try {
                    confirmed = (Boolean) lastArgument.parse(this, sender, args, args[lastIndex], lastIndex);
                } catch (InvalidInputException ignored) {
                }

                if (confirmed != null && confirmed) {
                    return true; // argument 'confirm' specified.
                }

                // Only the final word is removed, so any extra words typed after the confirm slot
                // stay in the echoed input.
                copy = Arrays.copyOfRange(args, 0, args.length - 1);
            } else {
                copy = Arrays.copyOf(args, args.length);
            }

            String strippedInput = TextUtils.join(copy).trim();
            String rawInput = getFullUsage(sender) + (strippedInput.isEmpty() ? "" : " " + strippedInput);

            String[] placeholders;
            String[] values;

            // If the caller already puts "{fullcmd}" first, it is not defined twice. Only
            // "{input}" is added, and the caller's value is used for "{fullcmd}".
            if (rawPlaceholders != null && Objects.equals(rawPlaceholders[0], "{fullcmd}")) {
                // {fullcmd} means exactly the same as {input}, so we don't need them both.
                placeholders = new String[]{
                        "{input}"
                };
                values = new String[]{
                        rawInput
                };
            } else {
                placeholders = new String[]{
                        "{fullcmd}",
                        "{input}"
                };

                values = new String[]{
                        rawInput + " confirm",
                        rawInput
                };
            }

            // The caller's pairs are appended after the built-in ones, and rawValues must line up
            // with rawPlaceholders.
            if (rawPlaceholders != null) {
                placeholders = (String[]) ArrayUtils.addAll(placeholders, rawPlaceholders);
                values = (String[]) ArrayUtils.addAll(values, rawValues);
            }

            FrameworkPlugin.getInstance().getMessenger().send(sender, Objects.requireNonNull(Language.get(sender).findMessage(path), "message does not exist: " + path), placeholders, values);
            return false; // not confirmed.
        } else {
            throw new IllegalStateException("Command does not have confirm argument.");
        }
    }

    private void checkNotInitialized() {
        if (this.initialized) {
            throw new IllegalStateException("Can't modify already initialized subcommand: " + getName());
        }
    }

    /**
     * Gets the {@link ChatMessage} of the command sender, which stores inserted arguments.
     * For senders that aren't players, the console entry is used.
     * @return {@link ChatMessage} instance.
     */
    private ChatMessage getPlayerSession(@Nullable CommandSender sender) {
        // Senders that are not players, such as the console, share one session under CONSOLE_UUID.
        UUID target = sender instanceof Player ? ((Player) sender).getUniqueId() : Constants.CONSOLE_UUID;
        return FrameworkPlugin.getInstance().getPlayerManager().getPlayer(target);
    }

    private String[] stripInsertedArgument(@Nullable CommandSender sender, String[] args) {
        // A SUB_COMMAND first argument is never stored as an inserted value, because isInsertion
        // already leaves it out.
        if (hasInsertionInput(args) && arguments.get(0).getType() != ArgumentType.SUB_COMMAND) {
            getPlayerSession(sender).setInsertedInput(this, args[0]);
            args = Arrays.copyOfRange(args, 1, args.length);
        }

        return args;
    }

    private boolean hasInsertionInput(String[] args) {
        return isInsertion() && args.length > 0;
    }

    private boolean isInsertion() {
        // An insertion command has children and exactly one argument that is not SUB_COMMAND. That
        // argument is a value typed before the child name.
        return !subCommands.isEmpty() && arguments.size() == 1 && arguments.get(0).getType() != ArgumentType.SUB_COMMAND;
    }

}
