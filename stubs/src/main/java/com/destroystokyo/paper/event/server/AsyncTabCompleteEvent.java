// Stand-in for the Paper server API (no registry serves a server): tab completion asked before the command's own completer.
package com.destroystokyo.paper.event.server;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class AsyncTabCompleteEvent extends Event implements Cancellable {
    private final CommandSender sender;
    private final String buffer;
    private final boolean isCommand;
    private List<String> completions = new ArrayList<>();
    private boolean handled, cancelled;

    public AsyncTabCompleteEvent(CommandSender sender, String buffer, boolean isCommand) {
        super(true);
        this.sender = sender;
        this.buffer = buffer;
        this.isCommand = isCommand;
    }

    public CommandSender getSender() { return sender; }
    public String getBuffer() { return buffer; }
    public boolean isCommand() { return isCommand; }
    public List<String> getCompletions() { return completions; }
    public void setCompletions(List<String> completions) { this.completions = new ArrayList<>(completions); }
    /**
     * Only stored: nothing reads it back, whereas Paper offers isHandled and then uses these
     * completions instead of the command's completer.
     */
    public void setHandled(boolean handled) { this.handled = handled; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
