package me.selsarel.chestprotect.core.task;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.common.menu.view.MenuView;
import me.selsarel.chestprotect.common.player.ChatMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for a chat-driven task tied to one ChatMessage; if the message has a menu view, it stays
 * frozen from construction until this task closes it.
 */
public abstract class BaseTask {
    @NotNull
    protected final ChatMessage message;
    @Nullable
    private final MenuView menuView;
    protected Object result;

    /**
     * @param message The chat message.
     */
    public BaseTask(@NotNull ChatMessage message) {
        // Read once so that the freeze here and the later close act on the same view.
        this.menuView = message.getMenuView();

        this.message = message;

        // freeze the menu view
        if (menuView != null) {
            menuView.freeze();
        }
    }

    /**
     * Do operations with the scheduled result and save the changes.
     *
     * @param result Result.
     * @param shift  If shift was pressed.
     * @return CompletableFuture. Return value represents if the store operation succeeded.
     */
    protected abstract CompletableFuture<Boolean> save(@NotNull Object result, boolean shift);

    /**
     * Loads the target to modify.
     *
     * @param base  Key of the target.
     * @param shift If shift was pressed.
     * @return Object to modify in save().
     */
    @Nullable
    protected abstract Object load(@NotNull String base, boolean shift);

    /**
     * Saves the result. On success the result is stored and the menu is closed right away,
     * on failure it is closed after 2 seconds.
     *
     * @param result Result.
     * @param shift  If shift was pressed.
     * @return CompletableFuture. Return value represents if saving succeeded.
     */
    protected final CompletableFuture<Boolean> store(Object result, boolean shift) {
        // The result field is set only when save reports success, so getResult stays null after a
        // failed save.
        return save(result, shift).thenApply(success -> {
            if (success) {
                this.result = result;
                schedule(true, 0);
                return true;
            } else {
                // On failure the menu is kept open for 2 seconds before closing, where a success
                // closes it with no delay.
                schedule(true, 2);
                return false;
            }
        });
    }

    /**
     * Closes the menu view if it has auto closing enabled.
     */
    protected final void closeMenu() {
        // Nothing happens without a view or when auto close is off, so a frozen view can stay
        // open.
        if (menuView != null) {
            if (menuView.isAutoClose()) {
                menuView.close();
            }
        }
    }

    protected void register() {
        message.registerTask(this);
    }

    /**
     * Registers this task and, if requested, closes the menu after the given delay in seconds.
     */
    public final void schedule(final boolean menuOpen, final int timeout) {
        // Registration happens on every call, even when no close is scheduled.
        register();

        if (menuOpen && menuView != null) {
            // The timeout is in seconds; 0 runs the close on the next scheduler pass rather than
            // inline.
            ChestProtect2.getScheduler().runTaskLater(this::closeMenu, timeout, TimeUnit.SECONDS);
        }
    }

    /**
     * Gets the loaded object.
     *
     * @return Result object. Can't be null.
     */
    @NotNull
    public final Object getResult() {
        // This is null until store has seen a successful save, despite the NotNull annotation.
        return this.result;
    }

    public abstract void run();
}
