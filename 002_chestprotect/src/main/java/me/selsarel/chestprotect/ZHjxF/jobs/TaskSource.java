package me.selsarel.chestprotect.ZHjxF.jobs;

import me.selsarel.chestprotect.player.PlayerSession;
import me.selsarel.chestprotect.common.player.move.Request;

/**
 * Hands out the request another server sent for a player who was not here yet.
 */
public interface TaskSource {
    Request getRequest(PlayerSession message);
}
