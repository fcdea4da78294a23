package me.selsarel.chestprotect.core.events.handler;

import java.util.Collection;
import java.util.Map;

import me.selsarel.chestprotect.core.events.ExpressionEvent;

/**
 * An action of an events.yml rule, run for the players of one of the event's groups.
 */
public interface ActionHandler {

    /**
     * evtPlayerUuids are the players of the one group this action is run for.
     */
    void execute(ExpressionEvent event, Map ctx, Collection evtPlayerUuids);
}
