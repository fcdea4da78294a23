/*
 * Adapts the page system to Bedrock forms sent through Floodgate. Subclasses build a Cumulus
 * FormBuilder in buildForm, and addButton gives buttons consecutive indices. Buttons queued with
 * addAction are applied in afterBuild, and openAsync sends the builder once the base open
 * completes. The counter, the queue and the builder are shared state that reset clears and
 * rebuilds.
 */
package me.selsarel.chestprotect.form;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.PluginCore;
import me.selsarel.chestprotect.gui.menu.Menu;
import me.selsarel.chestprotect.internal.gui.form.element.Element;
import me.selsarel.chestprotect.framework.gui.menu.bedrock.BedrockMenu;
import me.selsarel.chestprotect.internal.gui.form.element.base.FormElement;
import me.selsarel.chestprotect.lib.heads.form.element.button.BaseButton;
import me.selsarel.chestprotect.gui.common.prompt.click.ClickResponseForm;
import me.selsarel.chestprotect.core.gui.page.Page;
import me.selsarel.chestprotect.player.PlayerSession;

import org.geysermc.cumulus.util.FormBuilder;
import org.geysermc.floodgate.api.FloodgateApi;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractForm extends Page {
	/**
	 * Raw-typed queue of ButtonAction entries held until afterBuild, so the lambdas there cast
	 * each entry.
	 */
	private final List actions = new ArrayList<>();
	protected FormBuilder builder;
	/**
	 * Next button index, equal to the number of buttons added since the last reset.
	 */
	private int amount;

	public AbstractForm(@NotNull String key, @NotNull PlayerSession session) {
		this(key, session, session, true);
	}

	public AbstractForm(@NotNull String key, @NotNull PlayerSession session, @NotNull PlayerSession sender) {
		this(key, session, sender, true);
	}

	public AbstractForm(@NotNull String key, @NotNull PlayerSession session, @NotNull PlayerSession sender, boolean cache) {
		super(key, session, sender, cache);
	}

	@NotNull
	@Override
	public Menu getMessages() {
		return getMenu();
	}

	@Override
	public void applyItem(int slot, Element element) {
		addButton(slot, (FormElement) element);
	}

	@Override
	protected void prepareContent() {
	}

	@Override
	protected void handleEvent(int slot, Element element) {
		this.registerButton(slot, (FormElement) element);
	}

	@Override
	protected void clearItems() {
	}

	@Override
	protected void updateInventory() {
	}

	@Override
	protected final void updateAllItems() {
		this.rebuild2();
	}

	@Override
	protected void refresh() {
		this.rebuild();
	}

	@Override
	protected void rebuild() {
		this.rebuild2();
	}

	@Override
	protected void afterBuild() {
		// queued buttons are added in the order of their configured position
		this.actions.sort(Comparator.comparingInt(action -> ((BaseButton) ((ButtonAction) action).button.item).getSlot()));
		// Sorting first makes indices follow configured slots: with the counter at 0 and queued
		// slots 5 and 2, the slot-2 button becomes index 0 and the slot-5 one index 1. Clearing
		// keeps a later build from adding them twice.
		this.actions.forEach((Consumer<ButtonAction>) (action) -> {
			action.apply(this);
		});
		this.actions.clear();
	}

	@Override
	protected void reset() {
		// The counter and queue are cleared before a fresh builder is made, so indices restart at
		// 0 for the new form.
		this.amount = 0;
		this.actions.clear();
		this.buildForm();
		super.reset();
	}

	private void rebuild2() {
		this.buildForm();
		this.reset();
	}

	@Override
	protected final void initialize() {
		this.prepareItems();
		this.buildForm();
		super.initialize();
	}

	@Nullable
	protected String getContent() {
		return this.group.description;
	}

	protected void registerButton(int slot, FormElement button) {
		this.items.put(button.getSlot(), button);
	}

	protected abstract void buildForm();

	public final void addAction(FormElement button, Consumer<FormBuilder> consumer) {
		this.actions.add(new ButtonAction(button, consumer));
	}

	public void addButton(int slot, FormElement button) {
		// The slot argument is ignored; the position is the running counter, which is also the id
		// a simple or modal form reports on click.
		this.items.put(this.amount, button);
		button.setSlot(this.amount);
		this.registerButton(this.amount, button);
		++this.amount;
	}

	public int getButtonCount() {
		return this.amount;
	}

	@NotNull
	public BedrockMenu getMenu() {
		return PluginCore.getInstance().getMenuMessages();
	}

	public final boolean checkPermission(String permission) {
		// When the permission is missing, the failure form opens and false tells the caller to
		// stop.
		if (!this.viewer.getPlayer().hasPermission(permission)) {
			new ClickResponseForm(this.viewer, "failure_permission", "msg", null, null, null).openAsync();
			return false;
		} else {
			return true;
		}
	}

	public final FormBuilder getBuilder() {
		return this.builder;
	}

	@Override
	public CompletableFuture openAsync() {
		return super.openAsync().thenApply((result) -> {
			// Runs only after the base open completes, sends the current builder to the viewer's
			// Floodgate player and passes the result on unchanged.
			FloodgateApi.getInstance().getPlayer(this.viewer.getUID()).sendForm(this.builder);
			return result;
		});
	}

	@Override
	public final void updateSlot(int slot) {
		throw new UnsupportedOperationException("Not supported for Bedrock menus");
	}

}
