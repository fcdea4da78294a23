/*
 * Input request for players who answer through a Bedrock form, where no chat prompt is used.
 */
package me.selsarel.chestprotect.core.player.input.factory.floodgate;

import java.util.function.Function;

import me.selsarel.chestprotect.core.player.input.InputType;
import me.selsarel.chestprotect.gui.page.MenuView;
import me.selsarel.chestprotect.player.input.InputRequest;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * Input answered through a Bedrock form, so no chat prompt is shown.
 */
public class FloodgateInputRequest extends InputRequest {

    /**
     * Hands type, owning view, converter and timeout to InputRequest unchanged.
     */
    public FloodgateInputRequest(InputType type, @Nullable MenuView owner, Function converter, long timeout) {
        super(type, owner, converter, timeout);
    }

    /**
     * Left empty so no chat text is sent; the answer arrives through the form instead.
     */
    @Override
    public void sendPrompt(Player player, String chatKey) {
    }
}
