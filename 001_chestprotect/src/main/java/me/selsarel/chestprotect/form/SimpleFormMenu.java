/*
 * Base for Bedrock simple forms, which show a list of buttons. buildForm makes a fresh builder
 * with a title, optional content and a handler that passes a click to the button at that index.
 * The navigation buttons show one-based page numbers, and a click changes the page and reopens the
 * form.
 */
package me.selsarel.chestprotect.form;

import java.util.Objects;
import java.util.function.Predicate;

import me.selsarel.chestprotect.internal.gui.form.element.base.FormElement;
import me.selsarel.chestprotect.internal.gui.form.element.base.SimpleFormElement;
import me.selsarel.chestprotect.player.PlayerSession;

import org.geysermc.cumulus.SimpleForm;
import org.geysermc.cumulus.response.SimpleFormResponse;
import org.jetbrains.annotations.NotNull;

public abstract class SimpleFormMenu extends AbstractForm {
	public SimpleFormMenu(@NotNull String key, @NotNull PlayerSession session) {
		this(key, session, session, true);
	}

	public SimpleFormMenu(@NotNull String key, @NotNull PlayerSession session, @NotNull PlayerSession sender) {
		this(key, session, sender, true);
	}

	public SimpleFormMenu(@NotNull String key, @NotNull PlayerSession session, @NotNull PlayerSession sender, boolean cache) {
		super(key, session, sender, cache);
	}

	@Override
	protected void sendMessage(@NotNull String msg) {
		// The message is shown on a single back button that returns to the parent page.
		SimpleFormElement.create(this, "back", new String[]{"{back}"}, () -> new String[]{msg}, (Predicate<SimpleFormResponse>) (response) -> {
			this.returnToParent();
			return false;
		});
	}

	@Override
	protected final void addNavigationItems() {
		SimpleFormElement.create(this, "page_next", new String[]{"{current}", "{next}", "{pages}"}, () -> {
			int page = this.getPage();
			// page is zero-based, so the labels add one. On page 0 of 3 this gives "1", "2" and
			// "3"; on the last page the next value falls back to the none message.
			return new String[]{String.valueOf(page + 1), this.hasNextPage() ? String.valueOf(page + 2) : this.getMenu().getMessage("value.none"), String.valueOf(this.getPageCount())};
		}, (Predicate<SimpleFormResponse>) (response) -> {
			// The page advances only when a next page exists, but the form reopens either way.
			if (this.hasNextPage()) {
				++this.page;
			}

			this.open();
			return false;
		});
		SimpleFormElement.create(this, "page_previous", new String[]{"{current}", "{previous}", "{pages}"}, () -> {
			int page = this.getPage();
			// On page 2 the previous label reads "2", which is that page's one-based number; on
			// page 0 it uses the none message.
			return new String[]{String.valueOf(page + 1), page > 0 ? String.valueOf(page) : this.getMenu().getMessage("value.none"), String.valueOf(this.getPageCount())};
		}, (Predicate<SimpleFormResponse>) (response) -> {
			if (this.getPage() > 0) {
				--this.page;
			}

			this.open();
			return false;
		});
	}

	@Override
	protected void onUpdate() {
		this.buildForm();
	}

	@Override
	protected final void buildForm() {
		this.builder = SimpleForm.builder();
		((SimpleForm.Builder) this.builder).title(this.getTitle());
		String content = this.getContent();
		if (content != null) {
			((SimpleForm.Builder) this.builder).content(content);
		}

		((SimpleForm.Builder) this.builder).responseHandler(((form, formResponseData) -> {
			SimpleFormResponse response = ((SimpleForm) form).parseResponse(formResponseData);
			int clickedButtonId = response.getClickedButtonId();
			// An id of -1 means the form closed without a choice, so the menu closes. Otherwise
			// the id is the index addButton gave the button, and a missing button throws with the
			// id.
			if (clickedButtonId == -1) {
				this.viewer.closeMenu();
			} else {
				(Objects.requireNonNull((FormElement) this.getButton(clickedButtonId), "Clicked button doesn't exist: " + clickedButtonId)).handleResponse(this.viewer.getPlayer(), response);
			}

		}));
	}
}
