/*
 * Builds a form component that shows a configured message whose title and body are looked up under
 * a dotted key path. The body can also come from text passed in, and placeholders in it are filled
 * from a supplier at render time. The inherited menu is cast to Messages for the title lookup, the
 * body lookup and the optional content template. No buttons are added.
 */
package me.selsarel.chestprotect.core.menu.impl.form.general;

import java.util.concurrent.Callable;

import me.selsarel.chestprotect.core.menu.config.type.form.Messages;
import me.selsarel.chestprotect.core.menu.base.form.MenuComponent;
import me.selsarel.chestprotect.core.player.ChatMessage;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClickResponse extends MenuComponent {
    private final String[] placeholders;
    private final Callable valuesSupplier;
    private final String pathPrefix, key;
    @Nullable
    private final String content;

    /**
     * placeholders pairs by position with the String array returned by valuesSupplier, and both
     * may be null. A non-null content overrides the configured ".content" message.
     */
    public ClickResponse(@NotNull ChatMessage player, String pathPrefix, String key, String[] placeholders, Callable valuesSupplier, @Nullable String content) {
        super("click-response", player);
        this.placeholders = placeholders;
        this.pathPrefix = pathPrefix;
        this.key = key;
        this.valuesSupplier = valuesSupplier;
        this.content = content;
        // Runs last, so that any overridden method it reaches sees the assigned fields.
        initialize();
    }

    /**
     * An empty prefix yields the bare key: prefix "" with key "x" gives "x", and prefix "a" with
     * key "b" gives "a.b".
     */
    private String keyPath() {
        return pathPrefix.isEmpty() ? key : pathPrefix + "." + key;
    }

    @Override
    @NotNull
    public String getTitle() {
        return super.getTitle()
                .replace("{title}",
                        ((Messages) menu).getMessage(keyPath() + ".title")
                );
    }

    /**
     * Returns null when no content template is configured. Otherwise "{content}" in the template
     * is replaced with the body after placeholder substitution. When valuesSupplier is null the
     * replacement list is null, and StringUtils.replaceEach then returns the body unchanged.
     */
    @Override
    @Nullable
    protected String getContent() {
        try {
            return ((Messages) menu).contentTemplate == null ? null :
                    ((Messages) menu).contentTemplate
                            .replace("{content}",
                                    StringUtils.replaceEach(content == null ?
                                                    ((Messages) menu).getMessage(keyPath() + ".content") :
                                                    content,
                                            placeholders,
                                            valuesSupplier == null ? null : ((String[]) valuesSupplier.call())
                                    )
                            );
        } catch (Exception e) {
            // Any exception from the supplier's call() is rethrown unchecked, so callers need no
            // checked handling.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void addButtons() {

    }
}
