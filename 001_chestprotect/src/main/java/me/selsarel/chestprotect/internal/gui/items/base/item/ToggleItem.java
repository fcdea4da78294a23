/*
 * Item group that is never visible and carries an optional flag; its constructor takes the owner
 * before the title, unlike its siblings.
 */
package me.selsarel.chestprotect.internal.gui.items.base.item;

import java.util.Map;

import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.compat.intset.IntSet;

public class ToggleItem extends Item {
    public final boolean optional;

    public ToggleItem(String key, Map<String, MenuElement> items, int permissions, IntSet owner, String title, boolean optional) {
        super(key, items, permissions, title, false, owner);
        this.optional = optional;
    }
}
