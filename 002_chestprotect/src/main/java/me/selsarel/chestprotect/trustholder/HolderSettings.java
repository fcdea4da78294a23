/*
 * Declares the settings a holder exposes: its management and role settings, whether they are
 * customized, its role map, and the management settings for default, admin and owner use, plus
 * applySettings, which takes a ChatMessage and a Group2.
 */
package me.selsarel.chestprotect.trustholder;

import java.util.Map;

import me.selsarel.chestprotect.api.framework.roles.settings.ManagementSetting;
import me.selsarel.chestprotect.api.framework.roles.settings.RoleSetting;
import me.selsarel.chestprotect.framework.chat.ChatMessage;
import me.selsarel.chestprotect.ZHjxF.ezrv.group.Group2;

public interface HolderSettings {
    ManagementSetting[] getManagementSettings();

    boolean isCustomized();

    RoleSetting[] getRoleSettings();

    void applySettings(ChatMessage handler, Group2 group);

    Map<?, ?> getRoles();

    ManagementSetting getDefaultManagement();

    ManagementSetting getAdminManagement();

    ManagementSetting getOwnerManagement();
}
