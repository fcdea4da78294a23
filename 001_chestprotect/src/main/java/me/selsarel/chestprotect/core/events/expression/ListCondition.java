package me.selsarel.chestprotect.core.events.expression;

/**
 * Marker for conditions that evaluate to a list.
 */
@FunctionalInterface
public interface ListCondition extends Condition {
}
