/*
 * Declares an empty public class with no fields or methods.
 */
package me.selsarel.chestprotect.gui.player;

public class ManagementMenus {
}
