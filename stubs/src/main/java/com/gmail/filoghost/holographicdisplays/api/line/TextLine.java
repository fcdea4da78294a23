// Stand-in for HolographicDisplays 2 (no registry serves it): only the members the plug-in calls.
package com.gmail.filoghost.holographicdisplays.api.line;

import com.gmail.filoghost.holographicdisplays.api.handler.TouchHandler;

public final class TextLine {
    public final String text;
    public TouchHandler touchHandler;

    public TextLine(String text) {
        this.text = text;
    }

    public void setTouchHandler(TouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }
}
