/*
 * Opens menus for players, with subclasses supplying the default menu and the lookup of named
 * menus. With no arguments, the sending player gets the default menu. A trailing args:{...} token,
 * allowed only with the admin.menu permission, can choose a target player and silence messages.
 * The first remaining word is then either close, a form entry found by the base command's
 * getSubCommandInfo, or a name passed to resolveMenu. Each menu found is opened by queueing its
 * openAsync on the task manager; a null menu means nothing opens.
 */
package me.selsarel.chestprotect.core.command.builtin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.command.BaseCommand;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.menu.form.FormEntry;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public abstract class MenuCommand extends AbstractSubCommand {
    /**
     * Seeded with the base command's subcommand names and sorted. The list only feeds tab
     * completion through MenuArgument, since execute looks entries up through getSubCommandInfo
     * instead.
     */
    protected final List shortcuts = new ArrayList();
    private final BaseCommand baseCommand;

    public void removeShortcut(String shortcut) {
        shortcuts.remove(shortcut);
    }


    public MenuCommand(BaseCommand baseCommand) {
        super("menu",true);
        this.shortcuts.addAll(baseCommand.getSubCommandNames());
        shortcuts.sort((Comparator<String>) String::compareTo);
        this.baseCommand = baseCommand;
        // Both arguments are optional, so the bare command is valid and opens the default menu.
        addArguments(new MenuArgument(this,ArgumentType.TEXT,"menu").setRequired(false), new ArgsArgument(this,ArgumentType.TEXT,"args").setRequired(false));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender,String[] args) {
        Player player;
        boolean showMessages;
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                // The console has no menu to open, so it must name a target through the options
                // token.
                messages.sendPrefixed(sender, ChatColor.RED + "When executing this command from the console, you must provide a target player: /" + this.getCommandName() + " <menu> args:{player:<player>,silent:<false | true>}");
                return false;
            }
            Player p = (Player)sender;
            getDefaultMenu(p).thenAccept((o) -> {
                // A null default menu opens nothing and sends no message.
                if (o == null) return;
                PluginCore.getInstance().getTaskManager().queueOpen(p, o::openAsync,null);
            });
            return true;
        } else {
            showMessages = true;
            player = null;
            int i = args.length - 1;
            // Only the last argument is checked for options. So "shop args:{player:Alex}" works,
            // while an options token placed before the shortcut is treated as part of the menu
            // arguments.
            if (args[i].startsWith("args:{")) {
                if (!this.checkPermission(sender, PluginCore.getInstance().getNamespace() + ".admin.menu")) {
                    return false;
                }
                try {
                    // Drops the six-character "args:{" prefix and the final character; for example
                    // "args:{player:Alex,silent:true}" yields "player:Alex,silent:true".
                    String arg = args[i].substring(6, args[i].length() - 1);
                    String[] split = arg.split(",");
                    String[] options = split;
                    int count = split.length;
                    for(int index = 0; index < count; ++index) {
                        String str = options[index];
                        // A pair without ":" makes indexOf return -1, so substring throws and the
                        // catch below reports invalid args. Only the first colon splits key from
                        // value.
                        int index2 = str.indexOf(":");
                        String key = str.substring(0, index2);
                        String value = str.substring(index2 + 1);
                        if (key.equals("player")) {
                            // Only an exact online player name matches. An unknown name stops the
                            // command with the general.input.player message.
                            player = Bukkit.getPlayerExact(value);
                            if (player == null) {
                                PluginCore.getInstance().getDatabase().sendTo(sender, "general.input.player", "{input}", value);
                                return false;
                            }
                        } else {
                            if (!key.equals("silent")) {
                                sender.sendMessage(ChatColor.RED + "Unregonized option: " + key);
                                return false;
                            }
                            // "silent:true" turns messages off, and any value other than a
                            // case-insensitive "true" keeps them on. A later repeated key
                            // overrides an earlier one.
                            showMessages = !Boolean.parseBoolean(value);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    sender.sendMessage(ChatColor.RED + "Invalid args: " + args[i] + " Example usage: args:{player:name,silent:true}");
                    return false;
                }
                // The options token is removed so args[0] is the shortcut; a lone options token
                // leaves args empty, and the default menu is then opened for the target.
                args = Arrays.copyOfRange(args, 0, args.length - 1);
            }
            // Without a player option, the sender must be a player and becomes the target.
            if (player == null) {
                if (!this.requirePlayer(sender)) {
                    return false;
                }
                player = (Player)sender;
            }
            if (args.length == 0) {
                Player target = player;
                getDefaultMenu(target).thenAccept((o) -> {
                    if (o == null) return;
                    PluginCore.getInstance().getTaskManager().queueOpen(target, o::openAsync,null);
                });
                return true;
            }
            String shortcut = args[0];
            // "close" is matched case-insensitively before the shortcut lookup. It closes the
            // target's open view if there is one and succeeds even when none is open.
            if (shortcut.equalsIgnoreCase("close")) {
                MenuView view = PluginCore.getInstance().getChestStore().getPlayerCache(player).getMenu();
                if (view != null) {
                    view.close();
                }
                return true;
            } else {
                FormEntry entry = this.baseCommand.getSubCommandInfo(shortcut);
                Player finalPlayer;
                String[] finalArgs;
                // Final copies are needed for the lambda. If resolveMenu completes with null, the
                // sender gets menu.invalid with the first word as the shortcut.
                if (entry == null) {
                    finalArgs = args;
                    finalPlayer = player;
                    this.resolveMenu(sender, player, args).thenAccept((o) -> {
                        if (o == null) {
                            PluginCore.getInstance().getDatabase().sendTo(sender, "menu.invalid", new String[]{"{shortcut}"}, new String[]{finalArgs[0]});
                            return;
                        }
                        PluginCore.getInstance().getTaskManager().queueOpen(finalPlayer, o::openAsync,null);
                    });
                    return true;
                } else {
                    finalPlayer = player;
                    // The form receives the arguments after the shortcut, plus the silent setting.
                    // Failures here are logged by exceptionally, which only this route attaches.
                    entry.sendForm(player, Arrays.copyOfRange(args, 1, args.length), showMessages).thenAccept((o) -> {
                        if (o == null) return;
                        PluginCore.getInstance().getTaskManager().queueOpen(finalPlayer, ((MenuView) o)::openAsync,null);
                    }).exceptionally((e) -> {
                        PluginCore.logError("Failed to get menu entry point.", e);
                        return null;
                    });
                    return true;
                }
            }
        }
    }

    /**
     * Completing with null makes execute open nothing and stay silent.
     */
    protected abstract CompletableFuture<MenuView> getDefaultMenu(Player p);

    /**
     * Completing with null makes execute send the menu.invalid message to the sender.
     */
    protected abstract CompletableFuture<MenuView> resolveMenu(CommandSender sender,Player player,String[] args);
}
