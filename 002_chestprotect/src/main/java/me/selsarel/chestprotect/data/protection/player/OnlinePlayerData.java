/*
 * Adds per-session state to a player's protection data: a pending ProtectionAction, an optional
 * owner that action is bound to, a linked group, and a needsSave marker. Commands set the pending
 * action with setLastCommand and setLockedBy. isActionBy checks it against an action and owner,
 * and clearLock ends it with a message. saveToDatabase hands the object to the plugin's player
 * save queue instead of writing it directly.
 */
package me.selsarel.chestprotect.data.protection.player;

import java.util.HashMap;
import java.util.UUID;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.api.player.ProtectPlayer;
import me.selsarel.chestprotect.data.database.StoredPlayerData;
import me.selsarel.chestprotect.data.protection.group.GroupLink;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OnlinePlayerData extends OfflinePlayerData implements ProtectPlayer {
    /**
     * ProtectedEntity.performDelete skips queueing another save while this is true.
     */
    public boolean needsSave = false;
    private ProtectionAction lockAction;
    private UUID lockedBy;
    @Nullable
    private GroupLink linkedGroup;

    public OnlinePlayerData(UUID uuid) {
        super(new StoredPlayerData(uuid, new HashMap(), new HashMap(), null));
    }

    public OnlinePlayerData(@NotNull StoredPlayerData data) {
        super(data);
    }

    public void clearLock() {
        if (lockAction != null) {
            // The message key is built from the enum name, so LOCK gives "LOCK.deactivated".
            sendMessage(lockAction.toString() + ".deactivated");
        }

        this.lockAction = null;
        this.lockedBy = null;
    }

    @Nullable
    public ProtectionAction getLockAction() {
        return lockAction;
    }

    public void setLastCommand(@Nullable ProtectionAction action) {
        this.lockAction = action;

        // Clearing the action also clears lockedBy, but setting a new action keeps the previous
        // lockedBy.
        if (action == null) {
            setLockedBy(null);
        }
    }

    @Nullable
    public UUID getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(@Nullable UUID owner) {
        this.lockedBy = owner;
    }

    @Nullable
    public GroupLink getLinkedGroup() {
        return linkedGroup;
    }

    public void setLinkedGroup(@Nullable GroupLink group) {
        this.linkedGroup = group;
    }

    public boolean isActionBy(@NotNull ProtectionAction lockAction, @Nullable UUID owner) {
        if (this.lockAction == lockAction) {
            // A null owner matches any lockedBy. With TRUST pending and lockedBy X, (TRUST, null)
            // and (TRUST, X) are true, while (TRUST, Y) and (LOCK, X) are false.
            return owner == null || owner.equals(lockedBy);
        }

        return false;
    }

    public void saveToDatabase() {
        // Queued, so the write happens later on the save queue.
        ChestProtect.playerSaveQueue.queue(this);
    }
}
