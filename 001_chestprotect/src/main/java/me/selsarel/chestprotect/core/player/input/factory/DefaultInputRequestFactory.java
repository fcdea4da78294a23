/*
 * Builds chat-based input requests. create rejects an OTHER request without a message, builds an
 * InputRequest and registers it on the session through startInput before returning it. execute
 * just sends the message to the sender with its placeholders replaced.
 */
package me.selsarel.chestprotect.core.player.input.factory;

import java.util.function.Function;

import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.player.input.InputRequest;
import me.selsarel.chestprotect.core.player.input.InputType;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultInputRequestFactory extends InputRequestFactory {

    @Override
    public InputRequest create(@NotNull PlayerSession session, InputType inputType, @Nullable MenuView view, long timeout, @Nullable String message, @NotNull Function converter) {
        // OTHER is the only type that needs a message; every other type accepts a null message.
        if (inputType == InputType.OTHER && message == null) {
            throw new IllegalArgumentException("Msg can't be null if InputType equals OTHER");
        }

        final InputRequest request = new InputRequest(inputType, view, converter, timeout);
        // The request is registered before it is returned, so the caller gets one the session is
        // already waiting on.
        session.startInput(request, message);
        return request;
    }

    @Override
    public void execute(CommandSender sender, AbstractMessage message, String[] placeholders, String[] replacements) {
        message.send(sender, placeholders, replacements);
    }
}
