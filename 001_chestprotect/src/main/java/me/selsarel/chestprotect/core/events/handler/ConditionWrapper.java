package me.selsarel.chestprotect.core.events.handler;

import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

import me.selsarel.chestprotect.core.events.ExpressionEvent;
import me.selsarel.chestprotect.core.events.expression.Condition;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * A parsed condition, checked against an event's variables and a context.
 */
public class ConditionWrapper {
    private final Condition expression;

    public ConditionWrapper(Condition expression) {
        this.expression = expression;
    }

    /** True when the condition gives true for the event's variables plus the context. */
    public boolean evaluate(ExpressionEvent event, @Nullable Player player, @Nullable Map ctx) {
        ImmutableMap.Builder<String, Object> entries = ImmutableMap.builder();
        event.addEntries(entries);
        // Copied into a mutable map so the context can be added. A context entry replaces an event
        // variable with the same key.
        Map<Object, Object> variables = new HashMap<>(entries.build());
        if (ctx != null) {
            variables.putAll(ctx);
        }
        // A null or non-Boolean result counts as false.
        return Boolean.TRUE.equals(expression.eval(player, variables));
    }

    public boolean matches(ExpressionEvent event, @Nullable Player player, @Nullable Map ctx) {
        return evaluate(event, player, ctx);
    }
}
