/*
 * Repeating task, started by its own constructor, that drives the visualisations of every loaded
 * user. Expired ones are removed; due ones in the player's current world are shown and their timer
 * is reset. Every one that is not expired is ticked by 1 per run. A failure for one user is
 * reported, and the loop moves on to the next user.
 */
package me.selsarel.chestprotect.tasks;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.core.player.ProtectionUser;
import me.selsarel.chestprotect.core.tasks.scheduling.RepeatingTask;
import me.selsarel.chestprotect.core.visualisation.Visualisation;

public class VisualisationTask extends RepeatingTask {
    private static final int UNUSED_VERSION = 1;

    public VisualisationTask() {
        super(1000, 1000);
        this.start();
    }

    @Override
    public void run() {
        try {
            for (ProtectionUser user : ChestProtect2.getInstance().getDataManager().getUsers()) {
                if (!user.isLoaded()) {
                    continue;
                }

                try {
                    for (Visualisation visualisation : user.getVisualisations()) {
                        if (visualisation.isExpired()) {
                            user.removeVisualisation(visualisation, true);
                            continue;
                        }

                        // Visualisations in another world are not shown but are still ticked, so
                        // they can be due when the player returns.
                        if (visualisation.isInWorld(user.getPlayer().getWorld())) {
                            if (visualisation.isDue()) {
                                visualisation.show();
                                visualisation.resetTimer();
                            }
                        }

                        visualisation.tick(1);
                    }
                } catch (Throwable e) {
                    this.handleError(e, "Failed to diplay visualisations for player: " + user.getUID());
                }
            }
        } catch (Throwable e) {
            this.handleError(e, "Failed to run visualisation task.");
        }
    }
}
