/*
 * Base for input factories: subclasses build the request for a session and send confirmable
 * messages, while the two final requestInput methods are the entry points that pass through to
 * create.
 */
package me.selsarel.chestprotect.core.player.input.factory;

import java.util.function.Function;

import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.core.player.input.InputType;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.player.input.InputRequest;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks players for text input and sends confirmable messages, in the way that suits the player.
 */
public abstract class InputRequestFactory {

    /** Ticks a player has to answer when the caller gives no timeout. */
    public static final long DEFAULT_TIMEOUT = 420L;

    /**
     * converter is raw here; requestInput hands over a Function from InputRequest to Boolean.
     */
    public abstract InputRequest create(@NotNull PlayerSession session, InputType inputType, @Nullable MenuView view, long timeout,
                                        @Nullable String message, @NotNull Function converter);

    public abstract void execute(CommandSender sender, AbstractMessage message, String[] placeholders, String[] replacements);

    public final InputRequest requestInput(@NotNull PlayerSession session, InputType inputType, @Nullable MenuView view, long timeout,
                                           @Nullable String message, @NotNull Function<InputRequest, Boolean> converter) {
        // Passes every argument on as given; the timeout is not checked here.
        return create(session, inputType, view, timeout, message, converter);
    }

    public final InputRequest requestInput(@NotNull PlayerSession session, InputType inputType, @Nullable MenuView view, @NotNull Function<InputRequest, Boolean> converter) {
        // Uses DEFAULT_TIMEOUT and a null message, so the prompt comes from the input type's chat
        // key; with OTHER, whose key is null, callers need the other overload to name the prompt.
        return create(session, inputType, view, DEFAULT_TIMEOUT, null, converter);
    }
}
