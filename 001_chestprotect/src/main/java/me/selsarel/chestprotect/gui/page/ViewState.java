package me.selsarel.chestprotect.gui.page;

/**
 * Represents the current state of a {@link MenuView}.
 */
public enum ViewState {
    /**
     * OPENING is the only state isOpening() reports as true.
     */
    OPENING, OPEN, VISITOR, CLOSED
}
