package me.selsarel.chestprotect.api.protection.flag;

/**
 * Flags set on a protection. The id is what gets stored; defState marks the flags a new
 * protection starts with.
 */
public enum ProtectionFlag {
    /**
     * Every defState is false, so a new protection starts with none of these flags set.
     */
    PUBLIC_TAKE(0, false),
    PUBLIC_INSERT(1, false),
    REDSTONE(2, false),
    HOLOGRAM(3, false);

    public final int id;
    public final boolean defState;

    ProtectionFlag(int id, boolean defState) {
        this.id = id;
        this.defState = defState;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for an id no flag has, so callers must check for null.
     */
    public static ProtectionFlag getById(int id) {
        for (ProtectionFlag flag : values()) {
            if (flag.id == id) {
                return flag;
            }
        }

        return null;
    }
}
