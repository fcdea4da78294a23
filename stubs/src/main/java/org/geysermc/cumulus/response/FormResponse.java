// Stand-in for the Cumulus form library: a parsed answer to a form.
package org.geysermc.cumulus.response;

public interface FormResponse {
    boolean isClosed();

    boolean isCorrect();
}
