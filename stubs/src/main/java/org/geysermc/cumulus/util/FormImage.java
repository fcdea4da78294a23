// Stand-in for the Cumulus form library: the image of a form button.
package org.geysermc.cumulus.util;

public final class FormImage {
    public enum Type {
        PATH, URL
    }

    private FormImage() {
    }
}
