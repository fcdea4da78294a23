/*
 * Sends input requests and confirmations to Bedrock players as Floodgate forms, and falls back to
 * the chat-based parent behaviour for everyone else. Each call asks FloodgateApi whether the
 * sender's UUID belongs to a Floodgate player, and if not, the parent handles it unchanged. For
 * Bedrock players, create repeats the OTHER/message check, registers a FloodgateInputRequest on
 * the session and opens an InputForm whose answer goes to InputRequest.handleInput. For Bedrock
 * players, execute opens a confirmation form instead of sending the message.
 */
package me.selsarel.chestprotect.core.player.input.factory.floodgate;

import java.util.function.Function;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.form.confirm.ActionConfirmForm;
import me.selsarel.chestprotect.form.confirm.InputForm;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.core.message.AbstractMessage;
import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.player.input.InputRequest;
import me.selsarel.chestprotect.core.player.input.InputType;
import me.selsarel.chestprotect.core.player.input.factory.DefaultInputRequestFactory;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.FloodgateApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FloodgateInputRequestFactory extends DefaultInputRequestFactory {

    @Override
    public InputRequest create(@NotNull PlayerSession session, InputType inputType, @Nullable MenuView menuView, long timeout, @Nullable String message, @NotNull Function converter) {
        // A null result means the UUID is not a Floodgate-connected player.
        if (FloodgateApi.getInstance().getPlayer(session.getUID()) == null) {
            // not a bedrock player.
            return super.create(session, inputType, menuView, timeout, message, converter);
        }

        if (inputType == InputType.OTHER && message == null) {
            throw new IllegalArgumentException("Msg can't be null if InputType equals OTHER");
        }

        // create request
        final FloodgateInputRequest request = new FloodgateInputRequest(inputType, menuView, converter, timeout);
        // put player into input mode
        session.startInput(request, message);

        // open form
        final InputForm form = new InputForm(session, (input) -> InputRequest.handleInput(request, session, input));
        // The form is opened after startInput, so the session is already in input mode when the
        // answer arrives.
        form.openAsync();

        return request;
    }

    @Override
    public void execute(CommandSender sender, AbstractMessage msg, String[] placeholders, String[] replacements) {
        // Only players can be Bedrock clients, so console and other senders always get the plain
        // message.
        if (!(sender instanceof Player)) {
            super.execute(sender, msg, placeholders, replacements);
            return;
        }

        final Player player = (Player) sender;

        if (FloodgateApi.getInstance().getPlayer(player.getUniqueId()) == null) {
            // not a bedrock player.
            super.execute(sender, msg, placeholders, replacements);
            return;
        }

        // ask the player if he is sure.
        final ActionConfirmForm form = new ActionConfirmForm(PluginCore.getInstance().getChestStore().getPlayerCache(player), 1, 1, () -> player.performCommand(replacements[0]));
        // On confirmation the player runs replacements[0] as a command, so callers must pass the
        // command as the first replacement. msg and placeholders are not used on this path.
        form.openAsync();
    }
}
