/*
 * Shows a simple form with no buttons whose title and body text come from the menu group's values
 * under a dotted key path. Placeholders in the body are filled from a supplier each time the
 * content is built.
 */
package me.selsarel.chestprotect.gui.common.prompt.click;

import java.util.concurrent.Callable;

import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.form.SimpleFormMenu;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClickResponseForm extends SimpleFormMenu {

    private final String[] placeholders;
    private final Callable contentSupplier;
    private final String prefix;
    private final String key;

    @Nullable
    private final String contentOverride;

    public ClickResponseForm(@NotNull PlayerSession session, String prefix,
                             String key, String[] placeholders, Callable contentSupplier, @Nullable String contentOverride) {
        super("click-response", session);
        this.placeholders = placeholders;
        this.prefix = prefix;
        this.key = key;
        this.contentSupplier = contentSupplier;
        this.contentOverride = contentOverride;
        this.rebuildContent();
    }

    private String getKeyPath(){
        // With an empty prefix the path is the bare key; prefix "a" and key "b" give "a.b", read
        // as "a.b.title" and "a.b.content".
        return prefix.isEmpty() ? key : (prefix + "." + key);
    }

    @Override
    @NotNull
    public String getTitle() {
        return this.group.title.replace("{title}", this.group.getValue(this.getKeyPath() + ".title"));
    }

    @Nullable
    @Override
    protected String getContent() {
        try {
            // A non-null contentOverride replaces the looked-up content text; with a null supplier
            // the replacement array is null, and replaceEach then returns the text with its
            // placeholders untouched.
            return this.group.description == null ? null : this.group.description
                    .replace("{content}", StringUtils
                            .replaceEach(this.contentOverride == null ?
                                    this.group.getValue(this.getKeyPath() + ".content") : this.contentOverride,
                                    this.placeholders, this.contentSupplier == null ? null : (String[]) this.contentSupplier.call()));
        } catch (Exception e) {
            // call() may throw a checked exception, so it is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void populateButtons() {
    }
}
