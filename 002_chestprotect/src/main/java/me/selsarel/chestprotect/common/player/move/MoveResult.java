/*
 * Outcomes of a move attempt: SUCCESS or the reason it stopped.
 */
package me.selsarel.chestprotect.common.player.move;

public enum MoveResult {
    SUCCESS,
    FAILURE_PERMISSION,
    FAILURE_ALREADY,
    FAILURE_COST,
    FAILURE_MOVED,
    FAILURE_UNSAFE,
    NO_HIGHEST_LOC_FOUND
}
