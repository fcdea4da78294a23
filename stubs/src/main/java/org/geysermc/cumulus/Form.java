// Stand-in for the Cumulus form library (Bedrock forms): a sent form with its title, content, buttons or inputs.
package org.geysermc.cumulus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public abstract class Form {
    protected final String title;
    protected final String content;
    protected final List<String> components;
    private final BiConsumer<Form, String> responseHandler;

    protected Form(String title, String content, List<String> components, BiConsumer<Form, String> responseHandler) {
        this.title = title;
        this.content = content;
        this.components = new ArrayList<>(components);
        this.responseHandler = responseHandler;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** Button texts (simple and modal forms) or input labels (custom forms), in order. */
    public List<String> getComponents() {
        return components;
    }

    /** Hands the client's response data ("null" when the form was closed) to the response handler. */
    public void handleResponse(String data) {
        if (responseHandler != null) {
            responseHandler.accept(this, data);
        }
    }

    /** The response data the client sends for an answer typed by the player. */
    public abstract String toResponseData(String answer);
}
