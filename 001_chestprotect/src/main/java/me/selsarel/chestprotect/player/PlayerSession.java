/*
 * Keeps the state of one player's session. It holds the Bukkit Player and UUID, a capped list of
 * ChunkWatcher items, lowercase-keyed integer counters, the open MenuView, the active chat
 * InputRequest and the current and previous TeleportTask. Messages go through execute, which uses
 * lastRequest and lastRequestTime to hold back a repeat of the same message. Removing an item
 * completes any active input. dispose unloads the server user record, calls onSetup(false) on the
 * items, hides the open menu and cancels the input's timeout task. Subclasses can override
 * getMaxItems and onPlayerChange; setPlayer calls onPlayerChange before it swaps the player.
 */
package me.selsarel.chestprotect.player;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.Core;
import me.selsarel.chestprotect.core.command.InputHandler;
import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.gui.page.ViewState;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.core.gui.menu.inventory.PagedInventoryMenu;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.player.input.InputRequest;
import me.selsarel.chestprotect.core.player.teleport.TeleportTask;
import me.selsarel.chestprotect.util.TextUtil;
import me.selsarel.chestprotect.util.TimeUtil;
import me.selsarel.chestprotect.core.chunk.ChunkWatcher;
import me.selsarel.chestprotect.core.chunk.ChunkInfo;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PlayerSession {
    private InputHandler inputHandler;
    /**
     * Values are Integer and keys are stored lowercased by setCounter and getCounter; code that
     * uses this public map directly skips that lowercasing.
     */
    public final Map counters = new HashMap();
    /**
     * Being copy-on-write, iterations such as addItem's scan and dispose's forEach run over a
     * snapshot, so removals made meanwhile don't throw ConcurrentModificationException.
     */
    protected final CopyOnWriteArrayList items = new CopyOnWriteArrayList();
    @NotNull
    protected final UUID uuid;
    /**
     * Maps a sub command to the non-null string stored by putInput; getInsertedInput fails if
     * nothing was stored for that sub command.
     */
    private final Map insertedInputs = new HashMap();
    protected AbstractMessage lastRequest;
    protected long lastRequestTime;
    protected InputRequest activeInput;
    protected MenuView openMenu;
    protected Player player;
    @Nullable
    protected TeleportTask currentPrompt;
    @Nullable
    private TeleportTask previousPrompt;

    @NotNull
    public CommandSender getSender() {
        // Returns the player field, which is null when the UUID constructor ran for a player who
        // was not online.
        return this.player;
    }

    public final void sendMessage(String key, String[] keys, String[] values) {
        Core.getInstance().getDatabase().sendMessage(this.getSender(), key, keys, values);
    }

    public final void sendMessage(String key) {
        this.sendMessage(key, null, null);
    }

    public PlayerSession(@NotNull UUID uuid) {
        // Bukkit.getPlayer returns null for an offline player, which is why isPlayerOnline,
        // openMenu and execute check player for null.
        this.player = Bukkit.getPlayer(uuid);
        this.uuid = uuid;
    }

    public PlayerSession(@NotNull Player player) {
        this.player = player;
        this.uuid = player.getUniqueId();
    }

    public void setInputHandler(InputHandler inputHandler) {
        this.inputHandler = inputHandler;
    }

    public InputHandler getInputHandler() {
        return this.inputHandler;
    }

    /**
     * Always returns true, and an item already in the list is left where it is. With the default
     * cap of 1, adding B while A is held calls removeItem(A, msg) first, so B replaces A.
     */
    public boolean addItem(ChunkWatcher item, boolean msg) {
        if (this.items.contains(item)) {
            return true;
        } else {
            if (this.items.size() >= this.getMaxItems()) {
                // evict the limited item with the lowest offset, or the first item if every item is unlimited
                ChunkWatcher lowest = null;
                for (ChunkWatcher current : (Collection<ChunkWatcher>) this.getItems()) {
                    // Parses as (lowest set and offset not lower) or unlimited. Unlimited items
                    // are skipped, and so are ties, so the earliest of equal offsets wins: with
                    // offsets 3, 1, 1 the item chosen is the first one with offset 1.
                    if (lowest != null && current.getOffset() >= lowest.getOffset() || current.isUnlimited()) {
                        continue;
                    }
                    lowest = current;
                }

                if (lowest != null) {
                    this.removeItem(lowest, msg);
                } else {
                    this.removeItem((ChunkWatcher) this.items.get(0), msg);
                }
            }

            this.items.add(item);
            return true;
        }
    }

    public void clearCounters() {
        this.counters.clear();
    }

    public void closeMenu() {
        // Does nothing when no menu is open; otherwise calls onShow, marks the menu CLOSED, drops
        // it and resyncs the client inventory.
        if (this.openMenu != null) {
            this.openMenu.onShow();
            this.openMenu.setState(ViewState.CLOSED);
            this.openMenu = null;
            this.player.updateInventory();
        }
    }

    public InputRequest getActiveInput() {
        return this.activeInput;
    }

    @Nullable
    public TeleportTask getCurrentPrompt() {
        return this.currentPrompt;
    }

    public void setCurrentPrompt(@Nullable TeleportTask currentPrompt) {
        // A successful old prompt leaves previousPrompt null. A failed or still running one is
        // kept, so A (unsuccessful) replaced by B gives previous A and current B.
        this.previousPrompt = this.currentPrompt != null && this.currentPrompt.isSuccessful() ? null : this.currentPrompt;
        this.currentPrompt = currentPrompt;
    }

    @NotNull
    public String getInsertedInput(@NotNull AbstractSubCommand subCommand) {
        // Throws NullPointerException naming the sub command when putInput stored nothing for it.
        return Objects.requireNonNull((String) this.insertedInputs.get(subCommand), "inserted input not available for sub command: " + subCommand.getCommandName());
    }

    @Nullable
    public TeleportTask getPreviousPrompt() {
        return this.previousPrompt;
    }

    public int getMaxItems() {
        return 1;
    }

    public int getCounter(String key) {
        // Lookup ignores case, so "Kills" and "kills" are the same counter; a missing key yields
        // 0.
        key = TextUtil.toLower(key);
        return (Integer) this.counters.getOrDefault(key, 0);
    }

    public MenuView getMenu() {
        return this.openMenu;
    }

    public int getLimit(String limitId) {
        return Core.getInstance().getPermissionManager().getLimit(this.player, limitId);
    }

    public Player getPlayer() {
        return this.player;
    }

    public UUID getUID() {
        return this.uuid;
    }

    public Collection getItems() {
        return this.items;
    }

    public boolean isPlayerOnline() {
        return this.player != null && this.player.isOnline();
    }

    public void setPlayer(@NotNull Player player) {
        Objects.requireNonNull(player, "Player can't be null");
        // Runs while the old player is still in the field, so an override can read both the old
        // and the new player.
        this.onPlayerChange();
        this.player = player;
    }

    public void dispose() {
        Core.getInstance().getServerUser().getUser(this.uuid).unload();
        this.items.forEach((Consumer<ChunkWatcher>) (watcher) -> {
            watcher.onSetup(false);
        });
        if (this.openMenu != null) {
            this.openMenu.onHide();
            this.openMenu = null;
        }

        if (this.activeInput != null) {
            this.activeInput.cancelTimeout();
            this.activeInput = null;
        }

    }

    public void openMenu(MenuView newMenu) {
        // Ignored when the player is null. The state goes OPENING, then OPEN. Only a
        // PagedInventoryMenu opens a Bukkit inventory, and that inventory is resynced once the
        // state is OPEN.
        if (this.player != null) {
            newMenu.setState(ViewState.OPENING);
            boolean inventory = newMenu instanceof PagedInventoryMenu;
            if (inventory) {
                this.player.openInventory(((PagedInventoryMenu) newMenu).getInventory());
            }

            this.openMenu = newMenu;
            newMenu.setState(ViewState.OPEN);
            if (inventory) {
                this.player.updateInventory();
            }

        }
    }

    public void removeItem(ChunkWatcher item, boolean msg) {
        // onSetup runs before the item leaves the list. Completing the active input at delay 0
        // reopens its owner menu at once.
        item.onSetup(msg);
        this.items.remove(item);
        if (this.activeInput != null) {
            this.activeInput.complete(0L);
        }

    }

    public void removeItemsOfType(ChunkInfo type) {
        // Matches by reference (==) on the ChunkInfo that createInfo returns, and unlike
        // removeItem it neither calls onSetup nor completes the input.
        this.items.removeIf((Predicate<ChunkWatcher>) (watcher) -> {
            return watcher.createInfo() == type;
        });
    }

    @Deprecated
    public void execute(AbstractMessage hologram, String key, String value) {
        this.execute(hologram, new String[]{key}, new String[]{value});
    }

    public void execute(AbstractMessage hologram) {
        this.execute(hologram, (String[]) null, (String[]) null);
    }

    /**
     * Returns what hologram.send returns. It returns null when there is no player, or when this
     * message was also the last one sent and the repeat window hasn't passed. Only a send updates
     * lastRequest.
     */
    public Object execute(AbstractMessage hologram, @Nullable String[] keys, @Nullable String[] values) {
        if (this.player != null && this.isRepeatAllowed(hologram)) {
            Object location = hologram.send(this.player, keys, values);
            this.setLastRequest(hologram);
            return location;
        } else {
            return null;
        }
    }

    public void startInput(InputRequest request, String replace) {
        // Stored even when null, so passing null clears the active input. The replace value, if
        // not null, overrides the prompt's chat key.
        this.activeInput = request;
        if (request != null) {
            request.sendPrompt(this.player, replace);
        }

    }

    public void putInput(@NotNull AbstractSubCommand key, @NotNull String value) {
        this.insertedInputs.put(key, Objects.requireNonNull(value, "input can't be null"));
    }

    public void setCounter(String name, int value) {
        this.counters.put(TextUtil.toLower(name), value);
    }

    protected void onPlayerChange() {
    }

    private void setLastRequest(AbstractMessage hologram) {
        this.lastRequest = hologram;
        this.lastRequestTime = System.currentTimeMillis();
    }

    // the same message is only sent again once more than two seconds have passed
    private boolean isRepeatAllowed(AbstractMessage hologram) {
        if (!hologram.equals(this.lastRequest)) {
            return true;
        } else {
            return this.getPlayer() != null && TimeUtil.periodAsSeconds(this.lastRequestTime) > 2L;
        }
    }
}
