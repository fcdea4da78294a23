/*
 * Minimal task contract: the only operation is cancelling it.
 */
package me.selsarel.chestprotect.core.api.task.base;

public interface Task {

    void cancel();
}
