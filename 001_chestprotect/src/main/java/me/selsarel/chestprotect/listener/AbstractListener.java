package me.selsarel.chestprotect.listener;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.core.message.Messages;
import me.selsarel.chestprotect.core.database.AbstractDataManager;

public class AbstractListener {
    public final Messages messages = ChestProtect.messages;
    public final AbstractDataManager protections = ChestProtect.dataManager;
}
