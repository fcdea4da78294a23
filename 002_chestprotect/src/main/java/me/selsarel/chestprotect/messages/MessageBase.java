package me.selsarel.chestprotect.messages;

/**
 * A message whose language entry says whether placeholders are applied to it.
 */
public abstract class MessageBase extends Message {

    /**
     * Set once in the constructor; usesPlaceholders always returns this value.
     */
    private final boolean placeholders;

    protected MessageBase(boolean placeholders) {
        this.placeholders = placeholders;
    }

    @Override
    public boolean usesPlaceholders() {
        return placeholders;
    }
}
