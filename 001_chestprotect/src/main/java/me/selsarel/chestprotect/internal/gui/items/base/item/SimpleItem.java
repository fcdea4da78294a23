/*
 * Concrete Item that adds no state or behaviour of its own to the group it builds.
 */
package me.selsarel.chestprotect.internal.gui.items.base.item;

import java.util.Map;

import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.compat.intset.IntSet;

public class SimpleItem extends Item {

    public SimpleItem(String key, Map<String, MenuElement> items, int permissions, String title, boolean visible, IntSet owner) {
        super(key, items, permissions, title, visible, owner);
    }
}
