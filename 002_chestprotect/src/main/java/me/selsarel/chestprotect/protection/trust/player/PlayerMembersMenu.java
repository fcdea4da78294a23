/*
 * Lists and manages the players trusted on one protection, plugging it into TrustMenu with the
 * player role, trust and untrust flags. Both untrust paths call protection.untrust: canTrust
 * passes true and accepts only SUCCESS, while onTrustClick passes false and reports permission and
 * group failures. Role changes are refused for members who come through the protection's group.
 * The member limit is looked up for the viewing player.
 */
package me.selsarel.chestprotect.protection.trust.player;

import java.util.UUID;

import me.selsarel.chestprotect.api.framework.trusted.SimpleRole;
import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.menu.item.button.factory.MenuFactory;
import me.selsarel.chestprotect.core.menu.type.trust.TrustMenu;
import me.selsarel.chestprotect.core.player.ChatMessage;
import me.selsarel.chestprotect.storage.protection.Protection;
import me.selsarel.chestprotect.storage.protection.TrustResult;
import me.selsarel.chestprotect.storage.protection.player.PlayerData;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.jetbrains.annotations.NotNull;

public class PlayerMembersMenu extends TrustMenu {
    private final Protection protection;

    public PlayerMembersMenu(@NotNull ChatMessage player, @NotNull Protection protection) {
        super("protection_players", player, protection, ManagementFlag.PLAYER_SETROLE, ManagementFlag.PLAYER_TRUST, ManagementFlag.PLAYER_UNTRUST, null);

        this.protection = protection;

        initialize();
    }

    @Override
    public boolean canTrust(@NotNull UUID trusted) {
        // Answers through untrust with the last argument true, and only TrustResult.SUCCESS counts
        // as allowed.
        return this.protection.untrust((PlayerData) player, trusted, true) == TrustResult.SUCCESS;
    }

    @Override
    public boolean onTrustClick(@NotNull UUID trusted, @NotNull InventoryClickEvent event) {
        var result = this.protection.untrust((PlayerData) player, trusted, false);

        // Only the two failure results listed stop the click; any other result, success included,
        // falls through to return true.
        switch (result) {
            case FAILURE_PERMISSION -> {
                MenuFactory.sendMessage(this, "noaccess_untrust", event);
                return false;
            }

            case FAILURE_TRUSTED_VIA_GROUP -> {
                assert this.protection.getGroup() != null;
                MenuFactory.sendMessage(this, "failure_group", event, new String[]{"{group}"}, () -> new String[]{this.protection.getGroup().getColorName()}, null, null);
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean onRoleClick(@NotNull SimpleRole role, @NotNull UUID trusted, InventoryClickEvent event) {
        // The base TrustMenu check runs first; after it, a player trusted through the protection's
        // group is refused a role change and gets failure_group naming that group.
        if (!super.onRoleClick(role, trusted, event)) return false;

        if (this.protection.isTrustedViaGroup(trusted)) {
            MenuFactory.sendMessage(this, "failure_group", event, new String[]{"{group}"}, () -> {
                assert this.protection.getGroup() != null;
                return new String[]{this.protection.getGroup().getColorName()};
            }, null, null);
            return false;
        }

        return true;
    }

    @Override
    protected int getMaxMembers() {
        // The limit comes from the group manager for the viewing player under the key
        // "chestprotect.members".
        return ChestProtect2.getPlugin().getGroupManager().getLimit(player.getPlayer(), "chestprotect.members");
    }

    @Override
    protected boolean trust(@NotNull UUID trusted) {
        return this.protection.trust((PlayerData) player, trusted, true);
    }
}
