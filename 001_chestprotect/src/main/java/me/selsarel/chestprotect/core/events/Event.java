/*
 * Holds one configured event: a condition on the whole event, an optional cancel condition, and
 * command groups keyed by variable name. fire evaluates the condition with no player and collects
 * the event's variables through addEntries. For each group whose key names a collection of UUIDs,
 * it runs every handler in that group on those UUIDs.
 */
package me.selsarel.chestprotect.core.events;

import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.events.expression.Condition;
import me.selsarel.chestprotect.core.events.handler.ActionHandler;
import me.selsarel.chestprotect.core.events.handler.ConditionWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Event extends ConditionWrapper {
    protected final Map groups;

    /**
     * Null when the config gave no cancel expression or it failed to parse; fire does not evaluate
     * it.
     */
    @Nullable
    public final ConditionWrapper cancelCondition;

    public Event(Condition condition, @Nullable ConditionWrapper cancelCondition, Map groups) {
        super(condition);
        this.cancelCondition = cancelCondition;
        this.groups = groups;
    }

    public final void fire(@NotNull ExpressionEvent event, Map ctx) {
        if (this.evaluate(event, null, ctx)) {
            ImmutableMap.Builder entries = ImmutableMap.builder();
            event.addEntries(entries);
            Map variables = entries.build();
            this.groups.forEach((key, value) -> {
                Collection uuids = (Collection) variables.get(key);
                if (uuids != null) {
                    ((List) value).forEach((Consumer<ActionHandler>) group -> {
                        // Each handler gets its own copy of ctx, so the this_name and this_uuid
                        // entries CommandGroup writes reach neither other handlers nor the caller.
                        group.execute(event, new HashMap(ctx), uuids);
                    });
                }

            });
        }
    }
}
