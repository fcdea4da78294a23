/*
 * Handles the input that renames a protection. The input is validated first. A valid name is
 * written into the protection that this handler shares with its ProtectionSettingsMenu, and that
 * menu is marked dirty so that its saveIfDirty stores the change.
 */
package me.selsarel.chestprotect.gui.settings;

import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.player.ChatMessage;
import me.selsarel.chestprotect.core.player.input.task.InputTask;
import me.selsarel.chestprotect.util.DatabaseUtil;
import me.selsarel.chestprotect.util.TextUtils;
import me.selsarel.chestprotect.storage.protection.CachedBlock;

import org.jetbrains.annotations.NotNull;

class NameChangeHandler extends InputTask<String> {
    final ProtectionSettingsMenu menu;

    NameChangeHandler(@NotNull ProtectionSettingsMenu menu, @NotNull ChatMessage player) {
        super(player);

        this.menu = menu;
    }

    @Override
    protected CompletableFuture applyName(@NotNull String input, boolean console) {
        var message = TextUtils.validateName(input, true, true, DatabaseUtil.nameLength, DatabaseUtil.nameLength, true, true);

        // When notifyIfInvalid reports a problem, the future completes with false and neither the
        // protection nor the dirty flag is touched.
        if (message.notifyIfInvalid(this.parentMenu)) {
            return CompletableFuture.completedFuture(false);
        } else {
            this.menu.protection.setName(input);
            this.menu.dirty = true;

            // Only a CachedBlock is refreshed after the rename; other protection types skip this
            // step.
            if (this.menu.protection instanceof CachedBlock) {
                ((CachedBlock) this.menu.protection).refresh();
            }

            return CompletableFuture.completedFuture(true);
        }
    }
}
