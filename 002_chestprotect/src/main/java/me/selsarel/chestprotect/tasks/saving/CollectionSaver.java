/*
 * Buffers objects of the kind it accepts and writes them through the subclass's asynchronous
 * doSave. ChangeSaver clears it, adds each accepted object, then calls save. When the future
 * finishes the buffer is cleared, and on success each item first gets setChangeSaveTime.
 */
package me.selsarel.chestprotect.tasks.saving;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.api.framework.holder.ChangeSaveable;

public abstract class CollectionSaver {
    protected final Collection items = new ArrayList<>();

    public final void add(ChangeSaveable saveable) {
        items.add(saveable);
    }

    public abstract boolean accepts(Object o);

    public final int getCount() {
        return items.size();
    }

    protected final void clear() {
        items.clear();
    }

    public final CompletableFuture save() {
        // An empty buffer returns an already-completed future and skips doSave.
        if (items.isEmpty()) {
            return CompletableFuture.completedFuture(null);
        }

        ChestProtect2.debug("ChangeSaver", "Saving " + items.size() + " objects of type: " + ((ChangeSaveable) items.iterator().next()).toString() + " (Sample entry)");

        return doSave().thenRun(() -> {
            items.forEach((Consumer<ChangeSaveable>) ChangeSaveable::setChangeSaveTime);
            clear();
        }).exceptionally(throwable -> {
            ChestProtect2.error("Failed to save collection", (Throwable) throwable);
            clear();
            return null;
        });
    }

    protected abstract CompletableFuture doSave();
}
