/*
 * Contract for the objects that ChangeSaver collects, orders with compareTo and saves.
 */
package me.selsarel.chestprotect.tasks.saving;

public interface Saveable {

    long getChangeTime();

    void reset();

    int compareTo(Saveable saveable);

    boolean save();

    void load();

    boolean isDirty();

    void shutdown();
}
