package me.selsarel.chestprotect.core.events;

import com.google.common.collect.ImmutableMap;

import org.jetbrains.annotations.Nullable;

/**
 * An event that events.yml rules can react to: it hands its variables to the expressions.
 */
public interface ExpressionEvent {

    /**
     * Each key becomes a variable the rule's expressions can read. Keys must be unique, because
     * the Guava builder fails on a duplicate key when it is built.
     */
    void addEntries(ImmutableMap.Builder<String, Object> entries);

    /** The line written to the events log, or null for none. */
    @Nullable
    default String getLogInfo() {
        return null;
    }
}
