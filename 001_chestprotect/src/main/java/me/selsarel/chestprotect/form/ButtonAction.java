/*
 * Pairs a form button with an edit of the form builder; apply runs the edit first, then appends
 * the button at the form's next index.
 */
package me.selsarel.chestprotect.form;

import java.util.function.Consumer;

import me.selsarel.chestprotect.internal.gui.form.element.base.FormElement;
import org.geysermc.cumulus.util.FormBuilder;

class ButtonAction {
	private final Consumer<FormBuilder> action;
	public final FormElement button;

	public ButtonAction(FormElement button, Consumer<FormBuilder> action) {
		this.button = button;
		this.action = action;
	}

	public void apply(AbstractForm menu) {
		this.action.accept(menu.getBuilder());
		menu.addButton(0, this.button);
	}
}
