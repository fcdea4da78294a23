/*
 * Holds no members; the private constructor blocks instantiation from outside.
 */
package me.selsarel.chestprotect.core.gui.menu.component.util;

public class GuiUtils {

    private GuiUtils() {}
}
