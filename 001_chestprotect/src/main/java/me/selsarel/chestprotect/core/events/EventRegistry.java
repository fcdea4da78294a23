package me.selsarel.chestprotect.core.events;

import org.jetbrains.annotations.Nullable;

/**
 * Looks up a loaded Event by name, giving null when none matches.
 */
public interface EventRegistry {
    @Nullable
    Event getEvent(String name);
}
