/*
 * Base for Bedrock modal forms, which show text and two buttons. buildForm makes a fresh builder
 * with a title, optional content and a handler that routes a click to the button at the clicked
 * index. sendMessage supplies a back choice and a close choice.
 */
package me.selsarel.chestprotect.form;

import java.util.Objects;
import java.util.function.Predicate;

import me.selsarel.chestprotect.internal.gui.form.element.base.FormElement;
import me.selsarel.chestprotect.internal.gui.form.element.base.ModalFormElement;
import me.selsarel.chestprotect.player.PlayerSession;

import org.geysermc.cumulus.ModalForm;
import org.geysermc.cumulus.response.ModalFormResponse;
import org.jetbrains.annotations.NotNull;

public abstract class ModalFormMenu extends AbstractForm {
	public ModalFormMenu(@NotNull String key, @NotNull PlayerSession session) {
		this(key, session, session, true);
	}

	public ModalFormMenu(@NotNull String key, @NotNull PlayerSession session, @NotNull PlayerSession sender) {
		this(key, session, sender, true);
	}

	public ModalFormMenu(@NotNull String key, @NotNull PlayerSession session, @NotNull PlayerSession sender, boolean cache) {
		super(key, session, sender, cache);
	}

	@Override
	protected final int getInitialIndex() {
		return 0;
	}

	@Override
	protected void sendMessage(@NotNull String msg) {
		// A back button carrying the message is added only when there is a parent page to return
		// to.
		if (this.getParent() != null) {
			ModalFormElement.create(this, "back", new String[]{"{back}"}, () -> new String[]{msg}, (Predicate<ModalFormResponse>) (response) -> {
				this.returnToParent();
				return false;
			});
		}

		// The close button is created only while fewer than two buttons are counted.
		if (this.getButtonCount() < 2) {
			ModalFormElement.create(this, "close", null, null, (Predicate<ModalFormResponse>) (response) -> {
				this.closeMenu();
				return false;
			});
		}
	}

	@Override
	protected void onUpdate() {
		this.buildForm();
	}

	@Override
	protected final void buildForm() {
		this.builder = ModalForm.builder();
		((ModalForm.Builder) this.builder).title(this.getTitle());
		String content = this.getContent();
		if (content != null) {
			((ModalForm.Builder) this.builder).content(content);
		}

		((ModalForm.Builder) this.builder).responseHandler(((form, formResponseData) -> {
			ModalFormResponse response = ((ModalForm) form).parseResponse(formResponseData);
			int clickedButtonId = response.getClickedButtonId();
			// An id of -1 means no button was chosen, so the viewer's menu closes. Any other id is
			// looked up by the index addButton assigned, and an unknown id throws with that id in
			// the message.
			if (clickedButtonId == -1) {
				this.viewer.closeMenu();
			} else {
				(Objects.requireNonNull((FormElement) this.getButton(clickedButtonId), "Clicked button doesn't exist: " + clickedButtonId)).handleResponse(this.viewer.getPlayer(), response);
			}

		}));
	}
}
