package me.selsarel.chestprotect.form;

import java.util.function.Consumer;

import me.selsarel.chestprotect.core.gui.element.form.button.FormButton;

/**
 * Pairs a button with the builder change that must run right before the button is added.
 */
class ButtonAction {
	private final Consumer action;
	public final FormButton button;

	public ButtonAction(FormButton button, Consumer action) {
		this.button = button;
		this.action = action;
	}

	public void apply(AbstractForm menu) {
		// The builder is configured before the button is added, so the button takes the next free
		// index.
		this.action.accept(menu.getBuilder());
		menu.addButton(0, this.button);
	}
}
