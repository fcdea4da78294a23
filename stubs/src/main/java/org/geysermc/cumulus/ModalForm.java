// Stand-in for the Cumulus form library: a form with two buttons.
package org.geysermc.cumulus;

import java.util.List;
import java.util.function.BiConsumer;

import org.geysermc.cumulus.response.ModalFormResponse;
import org.geysermc.cumulus.util.FormBuilder;

public class ModalForm extends Form {

    protected ModalForm(String title, String content, List<String> buttons, BiConsumer<Form, String> handler) {
        super(title, content, buttons, handler);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Response data is "true" for the first button, "false" for the second and "null" when closed. */
    public ModalFormResponse parseResponse(String data) {
        String d = data == null ? "null" : data.trim();
        return new ModalFormResponse(d.equals("true") ? 0 : d.equals("false") ? 1 : -1);
    }

    @Override
    public String toResponseData(String answer) {
        return answer.equals("0") ? "true" : answer.equals("1") ? "false" : "null";
    }

    public static class Builder extends FormBuilder {
        @Override
        public ModalForm build() {
            return new ModalForm(title, content, components, responseHandler);
        }
    }
}
