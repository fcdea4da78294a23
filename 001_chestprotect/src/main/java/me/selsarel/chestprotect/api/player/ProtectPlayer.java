package me.selsarel.chestprotect.api.player;

import me.selsarel.chestprotect.api.player.flag.PlayerFlag;

/**
 * A player's protection settings as add-ons see them.
 */
public interface ProtectPlayer {

    boolean hasFlag(PlayerFlag flag);

    /**
     * Flips the given setting on this player.
     */
    boolean toggleFlag(PlayerFlag flag);
}
