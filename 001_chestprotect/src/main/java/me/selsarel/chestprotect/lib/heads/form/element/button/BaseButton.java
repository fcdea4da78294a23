package me.selsarel.chestprotect.lib.heads.form.element.button;

import java.util.Map;
import java.util.function.Consumer;

import me.selsarel.chestprotect.lib.heads.form.element.ElementType;
import me.selsarel.chestprotect.lib.heads.form.element.MenuElement;

import org.geysermc.cumulus.util.FormImage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for the menu buttons.
 *
 * @see FormButton
 */
public abstract class BaseButton extends MenuElement {

    /**
     * How the Bedrock form image is resolved; used together with imageUrl.
     */
    public final FormImage.Type imageType;
    @Nullable public final String imageUrl;
    /**
     * Whether the form closes once this button is pressed.
     */
    public final boolean closeForm;
    /**
     * Not final, since setSlot can move the button after it is built.
     */
    protected int slot;

    public BaseButton(@NotNull ElementType type, String key, @NotNull String displayName, FormImage.Type imageType, @Nullable String imageUrl,
                      boolean enabled, boolean valid, boolean closeForm, @Nullable Map<String, Object> attributes, @Nullable Consumer consumer, boolean cloneItem, Object[] soundData, int slot) {
        super(type, key, displayName, enabled, valid, attributes, consumer, cloneItem, soundData);
        this.imageType = imageType;
        this.imageUrl = imageUrl;
        this.closeForm = closeForm;
        this.slot = slot;
    }

    /**
     * @return slot this button will be located at in the menu
     */
    public int getSlot() {
        return slot;
    }

    /**
     * Overwrite the slot where this button will be put in the menu
     *
     * @param slot slot
     */
    public void setSlot(int slot) {
        this.slot = slot;
    }

}
