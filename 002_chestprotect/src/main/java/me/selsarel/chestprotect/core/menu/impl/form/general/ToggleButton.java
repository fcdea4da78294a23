/*
 * Builds a form with an enable or disable action whose title and body are configured messages
 * under a given key. Placeholders in both are filled from a supplier each time they render. The
 * modal response is handed to a result function, which decides whether the form closes.
 */
package me.selsarel.chestprotect.core.menu.impl.form.general;

import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.function.Predicate;

import me.selsarel.chestprotect.core.menu.config.type.form.Messages;
import me.selsarel.chestprotect.core.menu.element.builder.form.FormFactory;
import me.selsarel.chestprotect.core.menu.base.form.MenuAction;
import me.selsarel.chestprotect.core.player.ChatMessage;

import org.apache.commons.lang.StringUtils;
import org.geysermc.cumulus.response.ModalFormResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToggleButton extends MenuAction {
    private final String[] placeholders;
    private final Callable valuesSupplier;
    private final Function onResult;
    private final String key;
    private final boolean disable;

    /**
     * The disable flag only picks which action key the form gets, "disable" or "enable". onResult
     * must return a Boolean for the modal response.
     */
    public ToggleButton(String key, @NotNull ChatMessage player, String[] placeholders, Callable valuesSupplier, boolean disable, Function onResult) {
        super("toggle", player);
        this.key = key;
        this.disable = disable;
        this.placeholders = placeholders;
        this.valuesSupplier = valuesSupplier;
        this.onResult = onResult;
        initialize();
    }

    /**
     * Calls valuesSupplier on every render, so the values shown reflect state at that moment. The
     * values array must match placeholders in length for StringUtils.replaceEach.
     */
    @Override
    @NotNull
    public String getTitle() {
        try {
            return super.getTitle()
                    .replace("{title}", 
                            StringUtils.replaceEach(((Messages) menu).getMessage(key + ".title"),
                                    placeholders,
                                    ((String[]) valuesSupplier.call())
                            )
                    );
        } catch (Exception e) {
            // Exceptions from the supplier are wrapped unchecked, the same as in getContent.
            throw new RuntimeException(e);
        }
    }

    @Override
    @Nullable
    protected String getContent() {
        // Returns null without calling the supplier when the menu has no content template.
        try {
            return ((Messages) menu).contentTemplate == null ? null : ((Messages) menu).contentTemplate
                    .replace("{content}",
                            StringUtils.replaceEach(((Messages) menu).getMessage(key + ".content"), placeholders, ((String[]) valuesSupplier.call()))
                    );
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void addButtons() {
        // The predicate runs onResult and closes this form only when it answers true. The
        // predicate itself returns false in every case.
        FormFactory.createForm(this,
                disable ? "disable" : "enable",
                placeholders,
                valuesSupplier,
                ((Predicate<ModalFormResponse>) response -> {
                    if ((Boolean) onResult.apply(response)) {
                        close();
                    }

                    return false;
                })
        );
    }
}
