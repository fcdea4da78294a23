/*
 * Base for a form entry that lowercases its title key and, at construction, looks up its menu
 * group in the plugin's GUI manager, throwing NullPointerException with the key when no such menu
 * exists. Subclasses send the form asynchronously through sendForm, and getOptions returns null
 * unless overridden.
 */
package me.selsarel.chestprotect.menu.form;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import me.selsarel.chestprotect.internal.gui.items.base.ItemGroup;
import me.selsarel.chestprotect.util.NameUtils;
import me.selsarel.chestprotect.core.PluginCore;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FormEntry {
   public final String title;
   public final ItemGroup group;

   public FormEntry(@NotNull String titleKey, @NotNull String menuKey) {
      this.title = NameUtils.toLower(titleKey);
      this.group = Objects.requireNonNull(PluginCore.getInstance().getGuiManager().getMenu(menuKey), "Menu does not exist: " + menuKey);
   }

   @NotNull
   public abstract CompletableFuture<?> sendForm(@NotNull Player player, @NotNull String[] args, boolean force);

   @Nullable
   public List<?> getOptions(Player player, String[] args) {
      return null;
   }
}
