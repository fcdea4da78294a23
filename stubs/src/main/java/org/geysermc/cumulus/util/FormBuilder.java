// Stand-in for the Cumulus form library: the builder the plug-in fills (title, content, buttons, inputs, response handler).
package org.geysermc.cumulus.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.geysermc.cumulus.Form;

public abstract class FormBuilder {
    protected String title = "";
    protected String content = "";
    protected final List<String> components = new ArrayList<>();
    protected BiConsumer<Form, String> responseHandler;

    public FormBuilder title(String title) {
        this.title = title;
        return this;
    }

    public FormBuilder content(String content) {
        this.content = content;
        return this;
    }

    public FormBuilder button(String text) {
        components.add(text);
        return this;
    }

    /**
     * The image type and data are dropped here, while Cumulus attaches the image to the button.
     */
    public FormBuilder button(String text, FormImage.Type type, String data) {
        return button(text);
    }

    /** Adds the button only when shouldAdd is true. */
    public FormBuilder optionalButton(String text, boolean shouldAdd) {
        return shouldAdd ? button(text) : this;
    }

    public FormBuilder optionalButton(String text, FormImage.Type type, String data, boolean shouldAdd) {
        return shouldAdd ? button(text, type, data) : this;
    }

    /**
     * Cumulus sets the modal form's first or second button by position; here both append, so the
     * call order decides which button is which.
     */
    public FormBuilder button1(String text) {
        return button(text);
    }

    public FormBuilder button2(String text) {
        return button(text);
    }

    public FormBuilder optionalButton1(String text, boolean shouldAdd) {
        return optionalButton(text, shouldAdd);
    }

    public FormBuilder optionalButton2(String text, boolean shouldAdd) {
        return optionalButton(text, shouldAdd);
    }

    /** A text field with the given label. */
    public FormBuilder input(String label) {
        components.add(label);
        return this;
    }

    public FormBuilder responseHandler(BiConsumer<Form, String> handler) {
        this.responseHandler = handler;
        return this;
    }

    public abstract Form build();
}
