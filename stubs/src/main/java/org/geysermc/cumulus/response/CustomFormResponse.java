// Stand-in for the Cumulus form library: the answer to a form of input fields.
package org.geysermc.cumulus.response;

import java.util.List;

public class CustomFormResponse implements FormResponse {
    private final List<String> inputs;

    /** inputs is null when the form was closed. */
    public CustomFormResponse(List<String> inputs) {
        this.inputs = inputs;
    }

    public String getInput(int index) {
        return inputs.get(index);
    }

    @Override
    public boolean isClosed() {
        return inputs == null;
    }

    @Override
    public boolean isCorrect() {
        return inputs != null;
    }
}
