/*
 * Base for listeners: gives each subclass its own Messages instance and two fields, protections
 * and PROTECTIONS, both set from ChestProtect.database when the listener is created.
 */
package me.selsarel.chestprotect.listener;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.database.AbstractDataManager;

public class AbstractListener {
    public final Messages messages = new Messages();
    public final AbstractDataManager protections = ChestProtect.database;
    public final AbstractDataManager PROTECTIONS = ChestProtect.database;
}
