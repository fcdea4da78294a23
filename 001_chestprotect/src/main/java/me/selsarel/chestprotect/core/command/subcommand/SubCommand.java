package me.selsarel.chestprotect.core.command.subcommand;

import java.util.List;

import me.selsarel.chestprotect.core.api.exception.load.LoadException;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subcommand class which can be extended.
 */
public abstract class SubCommand extends AbstractSubCommand {

    /**
     * Rows per page. It must be positive, since it divides the item count and caps each listing.
     */
    protected final int pageSize;
    private final String messagePrefix;

    public SubCommand(@NotNull String name, boolean consoleAllowed, int perPage, String prefix, CommandArgument... arguments) {
        super(name, consoleAllowed);
        this.pageSize = perPage;
        this.messagePrefix = prefix;
        this.addArguments(arguments);
        // The optional page argument always comes after the given arguments.
        this.addArguments(new CommandArgument(ArgumentType.PAGE, "page").setRequired(false));
    }

    /**
     * Writes a row with an item.
     *
     * @param sender Sender to write the item to.
     * @param slot   The slot of the item.
     * @param other  Other might be needed variables.
     */
    public abstract void printEntry(@NotNull CommandSender sender, int slot, @NotNull Object... other);

    /**
     * Parse page argument of command arguments.
     *
     * @param sender   Sender to send messages to.
     * @param args     Arguments.
     * @param position Position of page argument to be in the argument array.
     * @return The page or -1 if no numeric.
     */
    protected final int parsePage(@NotNull CommandSender sender, @NotNull String[] args, int position) {
        // No page given means page 1. Parsed values below 1 become 1, so only a failed parse
        // returns -1.
        if (args.length <= position) {
            return 1;
        }

        //parse the page
        Integer parsedPage;

        try {
            parsedPage = (Integer) parseArgument(sender, args, position);
        } catch (LoadException e) {
            //did not work
            return -1;
        }

        //return parsed page
        return parsedPage == null ? 1 : Math.max(parsedPage, 1);
    }

    /**
     * Send a page of items to the sender.
     *
     * @param sender             Sender to send the page to.
     * @param page               The page.
     * @param chests             The items to list.
     * @param paginate           If to paginate or just show all on one page.
     * @param additionalKeys     Additional keys.
     * @param additionalReplaces Values for additional keys.
     * @param other              Other might be needed variables.
     */
    protected final void printPage(@NotNull CommandSender sender, int page, @NotNull List chests, boolean paginate, @Nullable String[] additionalKeys, @NotNull String[] additionalReplaces, @NotNull Object... other) {
        //adapt page
        int max = chests.size();
        int pages = 1;

        if (max != 0) {
            // Ceiling division: 23 items at 10 per page give 2 full pages plus a remainder, so 3.
            pages = max / this.pageSize;

            if (max - (pageSize * pages) != 0) {
                pages += 1;
            }

            //limit page
            if (page > pages) {
                // A page past the end shows the last page.
                page = pages;
            }
        } else {
            // An empty list still reports one page.
            page = 1;
        }

        String[] keys = new String[]{"{page}", "{pages}", "{cmd}", "{next}", "{previous}"};
        // {previous} never drops below 1, while {next} is not capped at the page count.
        String[] values = new String[]{String.valueOf(page),
                String.valueOf(pages),
                this.getCommandName(),
                String.valueOf(page + 1),
                String.valueOf(page != 1 ? page - 1 : 1)};

        // Extra values pair with extra keys by position and are ignored when the keys are null.
        if (additionalKeys != null) {
            keys = (String[]) ArrayUtils.addAll(keys, additionalKeys);
            values = (String[]) ArrayUtils.addAll(values, additionalReplaces);
        }

        messages.sendTo(sender, this.messagePrefix + ".header", keys, values);

        int index;
        int stop;

        if (paginate) {
            // Page 3 at 10 per page starts at index 20.
            int from = (page > 1) ? ((page - 1) * pageSize) : 0;

            index = from;
            stop = max;
        } else {
            index = 0;
            stop = chests.size();
        }

        int loops = 0;

        // Both modes show at most pageSize rows.
        while (index < stop && loops != pageSize) {
            // The slot is the row within this page, not the list index. The item is appended after
            // the other values.
            this.printEntry(sender, loops, ArrayUtils.add(other, chests.get(index)));
            index++;
            loops++;
        }

        messages.sendTo(sender, this.messagePrefix + ".footer", keys, values);
    }
}
