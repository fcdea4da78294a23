// Stand-in for the Cumulus form library: a form of text input fields.
package org.geysermc.cumulus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.geysermc.cumulus.response.CustomFormResponse;
import org.geysermc.cumulus.util.FormBuilder;

public class CustomForm extends Form {

    protected CustomForm(String title, List<String> inputs, BiConsumer<Form, String> handler) {
        super(title, "", inputs, handler);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Response data is a JSON array of the entered texts, or "null" when closed. */
    public CustomFormResponse parseResponse(String data) {
        String d = data == null ? "null" : data.trim();
        if (!d.startsWith("[") || !d.endsWith("]")) {
            return new CustomFormResponse(null);
        }

        List<String> values = new ArrayList<>();
        StringBuilder current = null;
        for (int i = 1; i < d.length() - 1; i++) {
            char c = d.charAt(i);
            if (current == null) {
                if (c == '"') {
                    current = new StringBuilder();
                }
            } else if (c == '\\' && i + 1 < d.length() - 1) {
                current.append(d.charAt(++i));
            } else if (c == '"') {
                values.add(current.toString());
                current = null;
            } else {
                current.append(c);
            }
        }
        return new CustomFormResponse(values.size() == components.size() ? values : null);
    }

    /** The player types one text per input field, separated by "|"; "null" closes the form. */
    @Override
    public String toResponseData(String answer) {
        if (answer.equals("null")) {
            return "null";
        }

        StringBuilder json = new StringBuilder("[");
        for (String part : answer.split("\\|", -1)) {
            json.append(json.length() > 1 ? "," : "").append('"').append(part.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append(']').toString();
    }

    public static class Builder extends FormBuilder {
        @Override
        public CustomForm build() {
            return new CustomForm(title, components, responseHandler);
        }
    }
}
