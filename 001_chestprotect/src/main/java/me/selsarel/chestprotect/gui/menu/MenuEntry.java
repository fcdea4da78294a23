/*
 * Pairs a menu element with its owning menu and a list of child entries, all three fixed at
 * construction.
 */
package me.selsarel.chestprotect.gui.menu;

import java.util.List;

import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;

public class MenuEntry {
    public final List children;
    public final MenuElement item;
    final Menu menu;

    public MenuEntry(Menu menu, MenuElement item, List children) {
        this.menu = menu;
        this.item = item;
        this.children = children;
    }
}
