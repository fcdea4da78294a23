/*
 * Models a pending chat input that can hide an owner menu and reopens it when the input completes.
 * The constructor schedules a completion after the timeout and hides the owner. sendPrompt repeats
 * a title prompt and keeps that task in timeoutTask. handleInput strips colours, turns the text
 * into a value according to the InputType and passes it to setValue. A non-null value runs the
 * converter on the main thread, and its Boolean result picks an immediate or a delayed completion.
 * complete reopens the owner once, guarded by completed.
 */
package me.selsarel.chestprotect.player.input;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.core.player.input.InputType;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.core.api.task.base.Task;
import me.selsarel.chestprotect.util.NameUtils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InputRequest {
    protected final MenuView inputRequestOwner;
    protected final InputType type;
    @Nullable
    protected Task timeoutTask;
    protected Object value;
    /**
     * Applied to this request; the result is cast to Boolean, and true counts as valid input.
     */
    protected Function converter;
    protected boolean completed = false;

    public InputRequest(InputType type, @Nullable MenuView owner, Function f, long timeout) {
        this.inputRequestOwner = owner;
        this.converter = f;
        this.type = type;
        // The timeout is scheduled but not stored in timeoutTask, so cancelTimeout cannot stop it;
        // complete's completed flag keeps it from acting twice. Timeouts are given in ticks.
        PluginCore.getTaskManager().scheduleDelayed(() -> {
            this.complete(0L);
        }, timeout * 50L, TimeUnit.MILLISECONDS);
        if (owner != null) {
            owner.onHide();
        }

    }

    public static void handleInput(@NotNull InputRequest request, @NotNull PlayerSession user, @Nullable String input) {
        // A null input completes at once. UUID and PLAYER_DATA lookups that find nothing send
        // "general.input.player" with {input} filled in. Any other type leaves value null, and
        // setValue then completes after 35 ticks.
        Object value = null;
        if (input != null) {
            input = ChatColor.stripColor(input);
            Player player = user.getPlayer();
            if (request.getType() == InputType.UUID) {
                value = PluginCore.getInstance().getServerUser().findUUID(input, false);
                if (value == null) {
                    PluginCore.getInstance().getDatabase().sendMessage(player, "general.input.player", "{input}", input);
                }
            } else if (request.getType() == InputType.STRING) {
                value = input;
            } else if (request.getType() == InputType.PLAYER_DATA) {
                value = PluginCore.getInstance().getServerUser().findPlayerData(NameUtils.toLower(input));
                if (value == null) {
                    PluginCore.getInstance().getDatabase().sendMessage(player, "general.input.player", "{input}", input);
                }
            }

            request.setValue(value);
        } else {
            request.complete(0L);
        }

    }

    public void complete(long delay) {
        // cancelTimeout runs at once even when the reopen is delayed. The second completed check
        // inside the task keeps a later scheduled run, such as the constructor's timeout, from
        // reopening the owner twice.
        if (!this.completed) {
            this.cancelTimeout();
            Runnable task = () -> {
                if (!this.completed) {
                    if (this.inputRequestOwner != null) {
                        this.inputRequestOwner.open();
                    }

                    this.completed = true;
                }

            };
            // Delays are given in ticks.
            if (delay > 0L) {
                // A delay of 35 becomes 1750 ms.
                PluginCore.getTaskManager().scheduleDelayed(task::run, delay * 50L, TimeUnit.MILLISECONDS);
            } else {
                task.run();
            }

        }
    }

    public void cancelTimeout() {
        if (this.timeoutTask != null) {
            this.timeoutTask.cancel();
        }

    }

    public boolean isCompleted() {
        return this.completed;
    }

    public InputType getType() {
        return this.type;
    }

    @NotNull
    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
        if (value == null) {
            // A failed conversion waits 35 ticks (1750 ms) before the owner menu reopens.
            this.complete(35L);
        } else {
            this.scheduleCheck();
        }

    }

    @NotNull
    public String getValueString(boolean space) {
        // With " a b ", true gives "a b" and false gives "ab".
        return space ? this.value.toString().trim() : this.value.toString().replace(" ", "");
    }

    @NotNull
    public String getValueText() {
        return this.getValueString(true);
    }

    @NotNull
    public UUID getValueUUID() {
        // UUID.fromString throws IllegalArgumentException when the value's text isn't in UUID
        // form.
        return UUID.fromString(this.value.toString());
    }

    public void sendPrompt(Player player, String chatKey) {
        // With a null chatKey the type's default chatKey is used, for example "chat-input."
        // followed by that key.
        String key = "chat-input." + (chatKey == null ? this.getType().chatKey : chatKey);
        AbstractMessage message = PluginCore.getInstance().getDatabase().getMessage(key);
        // Repeats every 2 seconds starting at once. A missing message throws inside each run
        // rather than here.
        this.timeoutTask = PluginCore.getTaskManager().schedule(() -> {
            Objects.requireNonNull(message, "message is null: " + key).sendTitle2(player, null, null, 0, 60, 5);
        }, 0L, 2L, TimeUnit.SECONDS);
    }

    private void scheduleCheck() {
        // The converter runs on the server thread. Invalid input reopens the owner after 50 ticks
        // (2500 ms) and valid input reopens it at once.
        PluginCore.getTaskManager().runSync(() -> {
            if (!this.isValid()) {
                this.complete(50L);
            } else {
                this.complete(0L);
            }

        });
    }

    private boolean isValid() {
        try {
            // A null result fails on unboxing and a non-Boolean result fails on the cast; both are
            // caught, logged and treated as invalid.
            return (Boolean) this.converter.apply(this);
        } catch (Throwable e) {
            PluginCore.logError("Failed to run chat action.", e);
            return false;
        }
    }
}
