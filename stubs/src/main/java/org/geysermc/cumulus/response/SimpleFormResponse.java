// Stand-in for the Cumulus form library: the answer to a button list (the clicked button's index, -1 when closed).
package org.geysermc.cumulus.response;

public class SimpleFormResponse implements FormResponse {
    private final int clickedButtonId;

    public SimpleFormResponse(int clickedButtonId) {
        this.clickedButtonId = clickedButtonId;
    }

    public int getClickedButtonId() {
        return clickedButtonId;
    }

    @Override
    public boolean isClosed() {
        return clickedButtonId == -1;
    }

    @Override
    public boolean isCorrect() {
        return clickedButtonId >= 0;
    }
}
