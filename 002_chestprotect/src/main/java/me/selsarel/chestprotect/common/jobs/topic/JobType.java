package me.selsarel.chestprotect.common.jobs.topic;

/**
 * The topics that servers of one network send each other.
 */
public enum JobType {
    /**
     * JobManager.getTopics builds one job per constant, so a new constant needs its own job there.
     */
    TELEPORTATION,
    PLAYER_NAMES_SKINS_UPDATED
}
