package me.selsarel.chestprotect.core.player.input;

import org.jetbrains.annotations.Nullable;

/**
 * What a text input is read as. The chat key names the prompt "chat-input.&lt;key&gt;" shown when the
 * caller gives none.
 */
public enum InputType {
    /** A player name, read as that player's UUID. */
    UUID("player"),
    /** Free text. */
    STRING("text"),
    /** A player name, read as that player's stored data. */
    PLAYER_DATA("player"),
    /** Anything; the caller must name the prompt. */
    OTHER(null);

    @Nullable
    public final String chatKey;

    InputType(@Nullable String chatKey) {
        // A null key means there is no default prompt, so OTHER needs a message from the caller.
        this.chatKey = chatKey;
    }
}
