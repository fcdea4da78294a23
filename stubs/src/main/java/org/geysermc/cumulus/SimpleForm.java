// Stand-in for the Cumulus form library: a form with a list of buttons.
package org.geysermc.cumulus;

import java.util.List;
import java.util.function.BiConsumer;

import org.geysermc.cumulus.response.SimpleFormResponse;
import org.geysermc.cumulus.util.FormBuilder;

public class SimpleForm extends Form {

    protected SimpleForm(String title, String content, List<String> buttons, BiConsumer<Form, String> handler) {
        super(title, content, buttons, handler);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Response data is the clicked button's index, or "null" when closed. */
    public SimpleFormResponse parseResponse(String data) {
        try {
            int id = data == null ? -1 : Integer.parseInt(data.trim());
            return new SimpleFormResponse(id >= 0 && id < components.size() ? id : -1);
        } catch (NumberFormatException e) {
            return new SimpleFormResponse(-1);
        }
    }

    @Override
    public String toResponseData(String answer) {
        return answer;
    }

    public static class Builder extends FormBuilder {
        @Override
        public SimpleForm build() {
            return new SimpleForm(title, content, components, responseHandler);
        }
    }
}
