/*
 * Pairs whether a click was handled with the boolean to return when it was.
 */
package me.selsarel.chestprotect.internal.menu.impl.list.position;

public class ClickResult {

    public final boolean handled;
    public final boolean result;

    public ClickResult(boolean handled, boolean result) {
        this.handled = handled;
        this.result = result;
    }
}
