/*
 * Abstract store for groups: subclasses supply load-all, highest-id, delete and save, and the
 * async wrappers run delete and save through CompletableFuture.runAsync. load sets Group.nextId to
 * one past the highest stored id, then registers each loaded group.
 */
package me.selsarel.chestprotect.core.storage.group;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.core.trusted.group.Group;

import org.jetbrains.annotations.NotNull;

public abstract class GroupRepository {

    public abstract @NotNull Collection loadAll();

    protected abstract long getHighestId();

    protected abstract void delete(long id);

    protected abstract void save(@NotNull Group group);

    @NotNull
    public CompletableFuture deleteAsync(long id) {
        return CompletableFuture.runAsync(() ->
                delete(id));
    }

    @NotNull
    public CompletableFuture saveAsync(@NotNull Group group) {
        return CompletableFuture.runAsync(() ->
                save(group));
    }

    public final void load() {
        long highest_id = getHighestId();

        // SqlGroupRepository.getHighestId returns -1 after a logged failure, so loading stops
        // here. Otherwise, for example, a highest id of 41 sets nextId to 42.
        if (highest_id == -1) {
            throw new IllegalStateException("Couldn't retrieve highest id from db");
        } else {
            Group.nextId.set(highest_id + 1);
        }

        for (Group group : (Collection<Group>) loadAll()) {
            me.selsarel.chestprotect.core.trusted.group.GroupRegistry.register(group);
        }
    }
}
