/*
 * Result of TeleportHelper.teleport; permission is checked before cost.
 */
package me.selsarel.chestprotect.core.gui.common.trust.teleport;

public enum TeleportResult {
   SUCCESS,
   FAILURE_COST,
   FAILURE_PERMISSION
}
