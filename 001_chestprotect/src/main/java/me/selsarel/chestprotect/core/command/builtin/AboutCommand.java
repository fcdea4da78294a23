/*
 * Implements the about subcommand. It first tells the sender the version check has started, then
 * waits for PluginHelper.checkForUpdate to complete and prints a framed info block: installed
 * versus latest version, wiki and resource page lines, the license line and the placeholder
 * status. Subclasses add their own lines just before the closing frame by overriding appendInfo,
 * which is empty here.
 */
package me.selsarel.chestprotect.core.command.builtin;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.message.PlaceholderParser;
import me.selsarel.chestprotect.util.PluginHelper;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class AboutCommand extends AbstractSubCommand {

    public static String spigotId = "123456";
    /**
     * Built once when the class loads, so assigning spigotId afterwards does not change this
     * value.
     */
    private static String licenseUrl = "https://www.spigotmc.org/members/" + spigotId;

    public AboutCommand() {
        super("about",true);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender,String[] args) {
        messages.sendPrefixed(sender, "\u00a77Fetching version status...");
        Plugin plugin = PluginCore.getInstance().getPlugin();
        String version = plugin.getDescription().getVersion();

        // The block is printed inside thenAcceptAsync, so execute returns true before any info is
        // sent. With no executor argument, the callback runs on the common ForkJoinPool.
        PluginHelper.checkForUpdate(false).thenAcceptAsync(latest -> {
            String status;

            // Any difference in the version strings counts as outdated, because this is plain
            // string equality; for example "1.2" against "1.2.0" shows red with the latest in
            // green.
            if (!latest.equals(version)) {
                status = "\u00a77Version:\u00a7c " + version + " \u00a77Latest:\u00a7a " + latest;
            } else {
                status = "\u00a77Version:\u00a7a " + version + " \u00a78(\u00a7alatest\u00a78)";
            }

            sender.sendMessage("\u00a77---------<- \u00a76INFO \u00a77->---------");
            sender.sendMessage(status);
            sender.sendMessage("\u00a77Wiki:\u00a7e https://github.com/plugin-author/" + plugin.getName() + "/wiki");
            sender.sendMessage("\u00a77Page:\u00a7e https://www.spigotmc.org/resources/" + PluginCore.getInstance().getSettings().getSpigotId());
            sender.sendMessage("\u00a77Licensed to: " + licenseUrl);
            sender.sendMessage(" ");
            // Reports "No" when the active parser is a PlaceholderParser or a subclass of it, and
            // "Yes" for any other parser type.
            sender.sendMessage(ChatColor.GRAY + "Language contains 3rd party placeholders: " + (PluginCore.getInstance().getPlaceholderParser() instanceof PlaceholderParser ? "No" : "Yes"));
            appendInfo(sender);
            sender.sendMessage("\u00a77---------<- \u00a76INFO \u00a77->---------");
        });

        return true;
    }

    /**
     * Hook for subclasses to add lines before the closing frame. It runs inside the async
     * callback, not on the calling thread.
     */
    protected void appendInfo(@NotNull CommandSender sender) {
    }
}
