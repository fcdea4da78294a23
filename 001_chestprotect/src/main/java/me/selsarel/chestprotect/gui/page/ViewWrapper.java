package me.selsarel.chestprotect.gui.page;

import me.selsarel.chestprotect.form.AbstractForm;

import org.jetbrains.annotations.NotNull;

/**
 * A wrapper around a target {@link MenuView}.
 */
public abstract class ViewWrapper {
    protected final MenuView view;

    /**
     * Creates a new instance of this class.
     *
     * @param view The intended target view.
     */
    public ViewWrapper(final MenuView view) {
        this.view = view;
    }

    /**
     * Gets the title of the target view.
     *
     * @return The title.
     */
    public @NotNull String getTitle() {
        return view.getTitle();
    }

    /**
     * Opens the {@link MenuView} if it's a {@link AbstractForm}.
     */
    public final void openIfForm() {
        // Only form views are opened here; any other view is left as it is.
        if (view instanceof AbstractForm) {
            view.open();
        }
    }

    /**
     * Gets the total slot count. Should be overridden in a descendant.
     *
     * @return The slot count.
     */
    public int getSlotCount() {
        // -1 is the value returned when a descendant does not override this.
        return -1;
    }

    /**
     * Refreshes the wrapper. Should be implemented in a descendant.
     */
    public void onRefresh() {
        // Throws UnsupportedOperationException unless a descendant overrides it.
        PagedView.notImplemented();
    }

    /**
     * Performs action for this wrapper. Should be implemented in a descendant.
     */
    public abstract void doAction();
}
