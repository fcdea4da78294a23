// Stand-in for the Cumulus form library: the answer to a two-button form (0 first, 1 second, -1 closed).
package org.geysermc.cumulus.response;

public class ModalFormResponse extends SimpleFormResponse {
    public ModalFormResponse(int clickedButtonId) {
        super(clickedButtonId);
    }
}
