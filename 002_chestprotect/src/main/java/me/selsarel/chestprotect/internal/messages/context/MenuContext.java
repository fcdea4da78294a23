/*
 * Binds a message key, its placeholder arrays and a validation status, and uses them to send text
 * into a menu view. sendMessage and open both route through sendMessageThen. That method hands
 * MessageSender a key built from the owner's string form plus "_message", along with a supplier
 * that resolves the key against the view's message and wraps it at 40 characters. getValueOf and
 * getText resolve the key against a given ChatMessage and return null when the key is null.
 */
package me.selsarel.chestprotect.internal.messages.context;

import java.util.Collections;

import me.selsarel.chestprotect.internal.chat.ChatMessage;
import me.selsarel.chestprotect.internal.menu.ItemFallbackHelper;
import me.selsarel.chestprotect.internal.menu.view.MenuView;
import me.selsarel.chestprotect.internal.menu.view.list.AbstractMenu;
import me.selsarel.chestprotect.internal.menu.view.simple.SimpleMenu;
import me.selsarel.chestprotect.internal.output.item.MessageSender;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MenuContext {

    protected final String key;
    @Nullable
    protected final String[] placeholders;
    @Nullable
    protected final String[] extraPlaceholders;
    @NotNull
    protected final ValidationStatus owner;

    public MenuContext(@NotNull ValidationStatus owner, String key, @Nullable String[] placeholders, @Nullable String[] extraPlaceholders) {
        this.key = key;
        this.placeholders = placeholders;
        this.extraPlaceholders = extraPlaceholders;
        this.owner = owner;
    }

    public final void sendMessage(@NotNull MenuView view) {
        sendMessageThen(view, null);
    }

    public final void sendMessageThen(@NotNull MenuView view, @Nullable Runnable then) {
        MessageSender.send(
                view,
                "",
                owner.toString() + "_message",
                null,
                null,
                "{message}",
                () -> {
                    // The text is built only when the supplier is called; a null key or null text
                    // yields an empty list instead of wrapped lines.
                    String message = getText(view.message);
                    return message == null ? Collections.emptyList() : ItemFallbackHelper.wrap(message, 40);
                },
                then);
    }

    public final void open(@NotNull MenuView view) {
        // Only AbstractMenu and SimpleMenu views are accepted; any other MenuView throws
        // IllegalArgumentException.
        if (view instanceof AbstractMenu) {
            sendMessageThen((AbstractMenu) view, null);
        } else if (view instanceof SimpleMenu) {
            sendMessageThen((SimpleMenu) view, null);
        } else {
            throw new IllegalArgumentException("Unknown menu type");
        }
    }

    @NotNull
    public final ValidationStatus getOwner() {
        return owner;
    }

    @Nullable
    public final Object getValueOf(@NotNull ChatMessage message) {
        return getValueOf(message, false);
    }

    @Nullable
    public final Object getValueOf(@NotNull ChatMessage message, boolean additionalText) {
        // additionalText is passed through to ChatMessage.getValueOf, and the one-argument form
        // passes false.
        return key == null ? null : message.getValueOf(key, placeholders, extraPlaceholders, additionalText);
    }

    @Nullable
    public final String getText(@NotNull ChatMessage chatMessage) {
        // Unlike getValueOf, this reads the text from the message's language with a fixed false
        // flag.
        return key == null ? null : chatMessage.getLanguage().getMessage(key, placeholders, extraPlaceholders, false);
    }
}
