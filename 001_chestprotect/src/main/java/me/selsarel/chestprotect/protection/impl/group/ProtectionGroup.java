package me.selsarel.chestprotect.protection.impl.group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import me.selsarel.chestprotect.ChestProtect;
import me.selsarel.chestprotect.protectable.Protectable;
import me.selsarel.chestprotect.api.protection.group.Group;
import me.selsarel.chestprotect.core.trust.TrustList;
import me.selsarel.chestprotect.protection.AbstractProtection;

import org.jetbrains.annotations.Nullable;

/**
 * A named trust group of an owner. Every protection of the owner whose type is among the group's
 * protectables takes the group's trusted players.
 */
public class ProtectionGroup extends TrustList implements Group {

    /**
     * Next free group id; resumed from the stored groups when the data is loaded.
     */
    public static final AtomicLong collectionIdCounter = new AtomicLong();
    /**
     * Taken from collectionIdCounter for a new group, or from storage for a loaded one.
     */
    public final long id;
    /**
     * Public and mutable. addProtectable and removeProtectable keep it in step with the owner's
     * role index, but direct edits do not.
     */
    public final List<Protectable> protectables;
    private String name;

    public ProtectionGroup(long id, UUID owner, Map trusted, String name, List<Protectable> protectables) {
        super(owner, trusted);
        this.id = id;
        this.name = name;
        this.protectables = protectables;
    }

    public ProtectionGroup(String name, UUID owner) {
        // getAndIncrement hands out the current value, so the counter must already be past every
        // stored id. E.g. stored ids 0 to 4 need it at 5.
        this(collectionIdCounter.getAndIncrement(), owner, new java.util.HashMap<>(), name, new ArrayList<>());
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Protectable> getProtectables() {
        return protectables;
    }

    /**
     * Adds the type to this group and registers the group for it. Returns the group of the owner
     * that held the type before, or null.
     */
    @Nullable
    public ProtectionGroup addProtectable(Protectable protectable) {
        // The owner's index returns a single group per type, so moving a type first takes it out
        // of the old group's list.
        ProtectionGroup previous = AbstractProtection.getProtectionByRole(getOwner(), protectable.getType());

        if (previous != null && previous != this) {
            previous.protectables.remove(protectable);
        }

        // The contains check stops duplicates when the same type is added twice to this group.
        if (!protectables.contains(protectable)) {
            protectables.add(protectable);
        }

        AbstractProtection.registerWithRole(getOwner(), this, protectable.getType());
        return previous;
    }

    public boolean removeProtectable(Protectable protectable) {
        if (!protectables.remove(protectable)) {
            return false;
        }

        // Reached only when the type was in this group's list, so removing a type this group lacks
        // leaves another group's entry alone.
        AbstractProtection.unregisterRole(getOwner(), protectable.getType());
        return true;
    }

    /**
     * Drops the group from the owner's index.
     */
    public void onRemoved() {
        AbstractProtection.unregister(this);
    }

    public CompletableFuture save() {
        return ChestProtect.getPlugin().getDatabase().saveGroupAsync(this);
    }

    @Override
    public String toString() {
        return "ProtectionGroup{id=" + id + ",name=" + name + ",owner=" + getOwner() + "}";
    }
}
