package me.selsarel.chestprotect.api.player.flag;

/**
 * Settings of a player. The id is what gets stored.
 */
public enum PlayerFlag {
    /**
     * The ids are stored, so they must stay fixed when flags are added or reordered.
     */
    AUTO_LOCK(0),
    NOTIFICATIONS(1),
    PERSISTENT_LOCK(2),
    PERSISTENT_TRUST(3);

    public final int id;

    PlayerFlag(int id) {
        this.id = id;
    }

    /**
     * Returns null for an id no flag has, so callers must check for null.
     */
    public static PlayerFlag getById(int id) {
        for (PlayerFlag flag : values()) {
            if (flag.id == id) {
                return flag;
            }
        }

        return null;
    }
}
