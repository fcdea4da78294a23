/*
 * Contract for components that can be started, stopped and asked whether they are active.
 */
package me.selsarel.chestprotect.core.task;

public interface Lifecycle {
    boolean isActive();

    void start();

    void stop();
}
