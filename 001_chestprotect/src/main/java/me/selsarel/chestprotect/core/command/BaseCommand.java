/*
 * Builds a command tree on a plugin.yml command and dispatches typed commands into it. The
 * constructor hooks the root up as executor and tab completer, lets the subclass add sub commands
 * in init, adds help, initializes the tree parents first, then maps each alias to a root copy.
 * Alias copies share the sub command map, so one registration serves every label. A typed label
 * goes through onCommand to executeSubCommand, which checks that the sub command is enabled, the
 * sender's permission, the sender type and the argument count before dispatch.
 */
package me.selsarel.chestprotect.core.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.command.builtin.HelpCommand;
import me.selsarel.chestprotect.core.command.builtin.MenuCommand;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.menu.form.FormEntry;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static me.selsarel.chestprotect.util.NameUtils.toLower;

/**
 * Root of a command tree: the plugin.yml command, its executor and tab completer.
 */
public abstract class BaseCommand implements CommandContainer, TabExecutor {
    private final Plugin plugin;
    private final String name;
    private final String label;
    private final String namespace;
    private final @Nullable String permission;
    /**
     * Keyed by getName() as registered, while lookups lowercase the typed name, so only lower-case
     * names can be found. Shared by reference with alias copies.
     */
    private final Map<String, AbstractSubCommand> subCommands;
    /** Alias label -> root copy that shows that label. */
    private final Map<String, BaseCommand> aliases = new HashMap<>();
    /** Menu shortcuts the menu command opens by name. */
    protected final Map<String, FormEntry> menuEntries = new HashMap<>();
    /**
     * The last MenuCommand registered; while it is null, a bare label falls back to help.
     */
    private @Nullable MenuCommand menuCommand;

    /**
     * Registers the root with plugin.yml's command {@code label} and builds the tree from {@link #init()}.
     */
    protected BaseCommand(Plugin plugin, String name, String label, String namespace, @Nullable String permission) {
        // Starts with an empty map and no menu; registerSubCommand fills both during init.
        this(plugin, name, label, namespace, permission, new HashMap<>(), null);
        // A label absent from plugin.yml fails here with a NullPointerException that carries the
        // label.
        PluginCommand command = Objects.requireNonNull(plugin.getServer().getPluginCommand(label), "command missing in plugin.yml: " + label);
        command.setExecutor(this);
        command.setTabCompleter(this);
        init();
        // Runs after init so help receives every sub command registered so far, and before
        // initialize so help itself gets initialized.
        registerMenu();
        initialize(subCommands.values());
        for (String alias : command.getAliases()) {
            // Keys are lowercased to match the lookup in onCommand; findCommand is called once per
            // alias, at construction.
            aliases.put(toLower(alias), findCommand(alias));
        }
    }

    /**
     * A copy under another label that shares the sub commands of the root it is made from.
     */
    protected BaseCommand(Plugin plugin, String name, String label, String namespace, @Nullable String permission, Map subCommands, @Nullable MenuCommand menuCommand) {
        this.plugin = plugin;
        this.name = name;
        this.label = toLower(label);
        this.namespace = namespace;
        this.permission = permission;
        // The map reference is kept as given, so a copy sees later registrations on the root.
        this.subCommands = subCommands;
        this.menuCommand = menuCommand;
    }

    public static boolean executeSubCommand(@NotNull CommandSender sender, @NotNull String[] args, @NotNull AbstractSubCommand sub, boolean stripFirst) {
        // A disabled sub command returns false without any message to the sender.
        if (!sub.isEnabled()) {
            return false;
        }

        String permission = sub.getPermission();
        if (permission != null && !sender.hasPermission(permission)) {
            // Sends the no-permission text with {permission} replaced by the missing node.
            PluginCore.getInstance().getDatabase().sendTo(sender, "general.no-permission", "{permission}", permission);
            return false;
        }

        // The constructor flag of a sub command tells whether the console may run it.
        if (!sub.isConsoleAllowed() && !AbstractSubCommand.requirePlayer(sender)) {
            return false;
        }

        // With stripFirst, the sub command name is dropped: /cmd buy 5 gives args [buy, 5] and
        // subArgs [5].
        String[] subArgs = stripFirst ? Arrays.copyOfRange(args, 1, args.length) : args;
        // With subArgs [5] and a required count of 2, the sender gets the sub command's help
        // instead of a dispatch.
        if (subArgs.length < sub.getRequiredArgCount()) {
            sub.sendHelp(sender);
            return false;
        }

        return sub.dispatch(sender, subArgs);
    }

    /** Adds the sub commands of the tree. */
    public abstract void init();

    /** Root copy for an alias label of the command. */
    public abstract BaseCommand findCommand(String label);

    /** Executor of the top-level shortcut command of a sub command. */
    protected abstract CommandExecutor getShortcut(AbstractSubCommand command);

    public final void registerSubCommands(AbstractSubCommand... commands) {
        for (AbstractSubCommand command : commands) {
            registerSubCommand(command);
        }
    }

    public final void registerSubCommand(AbstractSubCommand command) {
        // A second command of the same name replaces the first in the map.
        subCommands.put(command.getName(), command);
        command.setParent(this);
        if (command instanceof MenuCommand) {
            this.menuCommand = (MenuCommand) command;
        }
    }

    /**
     * Makes each sub command also a top-level command of its own name, which plugin.yml must declare.
     */
    public final void addSubCommands(AbstractSubCommand... commands) {
        for (AbstractSubCommand command : commands) {
            // Fails with a NullPointerException when plugin.yml lacks a command named after the
            // sub command.
            PluginCommand shortcut = Objects.requireNonNull(plugin.getServer().getPluginCommand(command.getName()), "command missing in plugin.yml: " + command.getName());
            shortcut.setExecutor(getShortcut(command));
            // Shortcut completion hands every typed argument to the sub command, since the
            // shortcut label is itself the sub command.
            shortcut.setTabCompleter((sender, cmd, alias, args) -> command.tabComplete(null, sender instanceof Player ? (Player) sender : null, args));
        }
    }

    public final @Nullable AbstractSubCommand findSubCommand(String name) {
        return getSubCommand(name);
    }

    public final Map getSubCommandMap() {
        return subCommands;
    }

    public final @Nullable MenuCommand getMenuCommand() {
        return menuCommand;
    }

    public final Collection<String> getSubCommandNames() {
        // Returns the names of menu shortcuts, not of registered sub commands.
        return menuEntries.keySet();
    }

    public final @Nullable FormEntry getSubCommandInfo(String name) {
        return menuEntries.get(toLower(name));
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // An alias label runs its root copy; any other label runs this command itself.
        BaseCommand root = aliases.getOrDefault(toLower(label), this);
        if (args.length == 0) {
            // A bare command opens the menu, or shows help when there is none.
            AbstractSubCommand sub = menuCommand != null ? menuCommand : root.getSubCommand("help");
            executeSubCommand(sender, args, Objects.requireNonNull(sub), false);
            return true;
        }

        AbstractSubCommand sub = root.getSubCommand(args[0]);
        if (sub == null) {
            // An unknown name runs help directly with no arguments, without the checks of
            // executeSubCommand.
            Objects.requireNonNull(root.getSubCommand("help"), "help cmd can't be null").execute(sender, new String[0]);
        } else {
            executeSubCommand(sender, args, sub, true);
        }
        // Returning true every time keeps Bukkit from printing the plugin.yml usage text.
        return true;
    }

    /** The root command that a command label runs, or null when the label is not one of this plug-in's commands. */
    public static @Nullable BaseCommand getByName(String label) {
        PluginCommand command = Bukkit.getPluginCommand(label);
        // Only labels whose executor is a BaseCommand count; commands of other plugins give null.
        return command != null && command.getExecutor() instanceof BaseCommand ? (BaseCommand) command.getExecutor() : null;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        return tabComplete(sender, args);
    }

    /** Completions for the arguments typed after the label. */
    public @Nullable List<String> tabComplete(@NotNull CommandSender sender, @NotNull String[] args) {
        Player player = sender instanceof Player ? (Player) sender : null;
        if (args.length == 1) {
            // For the first word, offers the names of sub commands the sender can access, narrowed
            // against the typed text by completeFrom.
            List names = AbstractSubCommand.filterAccessible(sender, subCommands.values()).map(AbstractSubCommand::getName).collect(Collectors.toList());
            return AbstractSubCommand.completeFrom(args[0], names);
        }

        AbstractSubCommand sub = getSubCommand(args[0]);
        // Later words go to the named sub command without its own name; an unknown name gives
        // null.
        return sub == null ? null : sub.tabComplete(null, player, Arrays.copyOfRange(args, 1, args.length));
    }

    @Override
    public @NotNull String getName() {
        // Returns the lowercased label, not the name field.
        return label;
    }

    @Override
    public @Nullable CommandContainer getParent() {
        return null;
    }

    @Override
    public @Nullable CommandArgument getArgument(int index) {
        return null;
    }

    @Override
    public @NotNull String getMainKey() {
        return "command.main";
    }

    @Override
    public @NotNull String getPrefix() {
        return "";
    }

    @Override
    public @NotNull String getCommandName() {
        return label;
    }

    @Override
    public @NotNull String getCommandPath() {
        return label;
    }

    @Override
    public @NotNull String getDisplayName(@Nullable CommandSender sender) {
        return "/" + label;
    }

    @Override
    public @Nullable String getPermission() {
        return permission;
    }

    @Override
    public boolean isInheritPermission() {
        return false;
    }

    @Override
    public @Nullable AbstractSubCommand getSubCommand(@NotNull String name) {
        return subCommands.get(toLower(name));
    }

    @Override
    public @NotNull Collection<AbstractSubCommand> getSubCommands() {
        return subCommands.values();
    }

    @Override
    public void registerMenu() {
        // The help command gets a snapshot list, so commands registered afterwards are absent from
        // it.
        registerSubCommand(new HelpCommand(this, new ArrayList<>(subCommands.values())));
    }

    /** Initializes each command before its children, as {@link AbstractSubCommand#initialize()} requires. */
    private static void initialize(Collection<AbstractSubCommand> commands) {
        // Iterates a copy, so sub commands registered while initializing cause no
        // ConcurrentModificationException; the recursion is depth-first, each parent before its
        // children.
        for (AbstractSubCommand command : new ArrayList<>(commands)) {
            command.initialize();
            initialize(command.getSubCommands());
        }
    }
}
