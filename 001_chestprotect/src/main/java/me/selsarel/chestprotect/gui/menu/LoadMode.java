package me.selsarel.chestprotect.gui.menu;

/**
 * Passed to loadItemSection; loadAllItems uses PATCH only for the items.patches sections.
 */
public enum LoadMode {

    /**
     * Load items from normal the group
     */
    NORMAL,
    /**
     * Load items from patches group
     */
    PATCH
}
