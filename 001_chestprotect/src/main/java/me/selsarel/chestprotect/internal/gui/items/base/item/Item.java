/*
 * Abstract item group whose constructor passes its permissions int on as the group's flags, which
 * end up in index.
 */
package me.selsarel.chestprotect.internal.gui.items.base.item;

import java.util.Map;

import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;
import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;
import me.selsarel.chestprotect.compat.intset.IntSet;

public abstract class Item extends ItemGroup {
    public Item(String key, Map<String, MenuElement> items, int permissions, String title, boolean visible, IntSet owner) {
        super(key, items, permissions, title, visible, owner);
    }
}
