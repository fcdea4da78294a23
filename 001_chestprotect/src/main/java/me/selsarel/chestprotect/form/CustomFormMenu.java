/*
 * Base for Bedrock custom forms, which hold input components instead of buttons. buildForm makes a
 * fresh builder titled from the group, installs the response handler and then calls the subclass's
 * addComponents. The button hooks are disabled, and submitted input reaches handleResponse.
 */
package me.selsarel.chestprotect.form;

import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.internal.gui.form.element.base.FormElement;
import me.selsarel.chestprotect.player.PlayerSession;

import org.geysermc.cumulus.CustomForm;
import org.geysermc.cumulus.response.CustomFormResponse;
import org.jetbrains.annotations.NotNull;

public abstract class CustomFormMenu extends AbstractForm {

	public CustomFormMenu(@NotNull String key, @NotNull PlayerSession session) {
		this(key, session, session, true);
	}

	public CustomFormMenu(@NotNull String key, @NotNull PlayerSession session, @NotNull PlayerSession sender) {
		this(key, session, sender, true);
	}

	public CustomFormMenu(@NotNull String key, @NotNull PlayerSession session, @NotNull PlayerSession sender, boolean cache) {
		super(key, session, sender, cache);
	}

	@Override
	public final int getInitialIndex() {
		return 0;
	}

	@Override
	protected final void sendMessage(@NotNull String msg) {
	}

	@Override
	public final void addButton(int slot, FormElement button) {
		// Custom forms have no buttons to index, so adding one is refused.
		throw new UnsupportedOperationException("Not supported for custom forms");
	}

	@Override
	protected final void populateButtons() {

	}

	@Override
	protected void onUpdate() {
		this.buildForm();
	}

	@Override
	protected final void buildForm() {
		this.builder = CustomForm.builder();
		((CustomForm.Builder) this.builder).title(this.group.title);
		((CustomForm.Builder) this.builder).responseHandler(((form, formResponseData) -> {
			CustomFormResponse response = ((CustomForm) form).parseResponse(formResponseData);
			// A closed or malformed response goes back to the parent page; only a correct
			// submission is handed to the subclass.
			if (response.isClosed() || !response.isCorrect()) {
				this.returnToParent();
			} else {
				this.handleResponse(response);
			}
		}));
		// Called last, so the subclass adds components to a builder that already has its title and
		// handler.
		this.addComponents();
	}

	// Adds the form's components after the title and response handler are set.
	protected abstract void addComponents();

	protected abstract void handleResponse(CustomFormResponse response);

	@Override
	public void applyItem(int slot, Element element) {
		this.addButton(slot, (FormElement) element);
	}

}
