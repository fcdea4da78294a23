/*
 * Saves changed objects in batches once a second through registered CollectionSavers, each taking
 * the objects it accepts. Objects enter a pending queue through addSaveable or are gathered by the
 * subclass's collectSaveables. On each run, objects that no longer exist are filtered out and the
 * batch is trimmed to its limit. The rest are then handed to the savers, and save is called on
 * each saver.
 */
package me.selsarel.chestprotect.tasks.saving;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.util.TimeFormatter;
import me.selsarel.chestprotect.api.framework.holder.ChangeSaveable;
import me.selsarel.chestprotect.core.tasks.scheduling.RepeatingTask;

import org.jetbrains.annotations.NotNull;

// Simple implementation for easier saving.
public abstract class ChangeSaver extends RepeatingTask {
    /**
     * Caps the size of one batch, and is also the queue length at which run stops calling
     * collectSaveables.
     */
    private final int maxSize;
    /**
     * Minimum number of seconds since the last change-save for shouldSave to pass.
     */
    private final int saveDelay;
    private final ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue<>();
    private final List savers = new ArrayList<>();
    private final Executor executor = Executors.newFixedThreadPool(4);

    public ChangeSaver() {
        this(100, 300);
    }

    public ChangeSaver(int maxSize, int saveDelay) {
        super(1000, 1000);
        this.maxSize = maxSize;
        this.saveDelay = saveDelay;
    }

    public final @NotNull Executor getExecutor() {
        return executor;
    }

    protected final void registerSavers(CollectionSaver... collectionSavers) {
        savers.addAll(Arrays.asList(collectionSavers));
    }

    public final void addSaveable(ChangeSaveable saveable) {
        // The contains check scans the queue, so an object that is already pending is not queued
        // twice.
        if (pending.contains(saveable)) return;
        pending.add(saveable);
    }

    public final void removeSaveable(ChangeSaveable saveable) {
        pending.remove(saveable);
    }

    public abstract void collectSaveables(Set saveables);

    protected final void saveViaSavers(List list) {
        for (Object obj : list) {
            ChangeSaveable saveable = (ChangeSaveable) obj;

            boolean found = false;
            // The first saver whose accepts returns true gets the object, so registration order
            // decides any overlap.
            for (Object saver : savers) {
                CollectionSaver collectionSaver = (CollectionSaver) saver;
                if (collectionSaver.accepts(saveable)) {
                    collectionSaver.add(saveable);
                    found = true;
                    break;
                }
            }

            if (!found) {
                ChestProtect2.warn("Couldn't find collection saver for class: " + saveable.toString());
            }
        }
    }

    private void saveBatch(List list) {
        if (list.isEmpty()) return;
        ChestProtect2.debug("ChangeSaver", "Got " + list.size() + " objects to save.");

        //filter
        list.removeIf((Predicate<ChangeSaveable>) s -> {
            if (!s.exists()) {
                // No longer exists. Remove from pending.
                removeSaveable(s);
                return true;
            }

            return false;
        });

        ChestProtect2.debug("ChangeSaver", "After filtering: " + list.size() + " Max: " + maxSize);
        if (list.isEmpty()) return;

        // limit
        if (list.size() > maxSize) {
            list.sort((Comparator<ChangeSaveable>) ChangeSaveable::compareToSave);
            list = list.subList(0, maxSize - 1);
        }

        pending.removeAll(list); // not queued anymore
        // Savers are emptied before filling so that each save covers only this batch.
        savers.forEach((Consumer<CollectionSaver>) CollectionSaver::clear);
        saveViaSavers(list);

        for (Object saver : savers) {
            CollectionSaver collectionSaver = (CollectionSaver) saver;
            collectionSaver.save();
        }
    }

    @Override
    public void run() {
        try {
            if (!ChestProtect2.getInstance().getPlugin().isEnabled()) return;
            // Below the cap, the batch is pending plus whatever collectSaveables adds. At or above
            // it only pending is used, so the batch stays bounded.
            if (pending.size() < maxSize) {
                Set set = new HashSet<>(pending);

                try {
                    collectSaveables(set);
                } catch (Throwable throwable) {
                    handleError(throwable, "Failed to collect objects for saving");
                }

                List list = new ArrayList<>(set);
                saveBatch(list);
            } else {
                List list = new ArrayList<>(pending);
                saveBatch(list);
            }
        } catch (Throwable throwable) {
            handleError(throwable, "Failed to run saver");
        }
    }

    /**
     * True only for an existing object with a change whose last change-save is at least saveDelay
     * seconds old, as measured by TimeFormatter.
     */
    protected boolean shouldSave(ChangeSaveable saveable) {
        return saveable.exists() && saveable.hasSaveChange() && TimeFormatter.getPeriodSeconds(saveable.getLastChangeSave()) >= saveDelay;
    }

    /**
     * Keeps objects that have a change or are forced to save on shutdown; if filtering throws, the
     * input collection is returned unchanged.
     */
    public static Collection filterForShutdown(Collection collection) {
        try {
            return (Collection) ((Collection<ChangeSaveable>) collection).stream().filter(s -> s.hasSaveChange() || s.forceSaveOnShutdown()).collect(Collectors.toList());
        } catch (Throwable throwable) {
            ChestProtect2.error("Failed to filter saveables for close save", throwable);
            return collection;
        }
    }
}
