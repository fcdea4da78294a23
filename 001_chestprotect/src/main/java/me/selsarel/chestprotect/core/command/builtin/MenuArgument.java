package me.selsarel.chestprotect.core.command.builtin;

import java.util.List;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MenuArgument extends CommandArgument {
    final MenuCommand menu;
    MenuArgument(MenuCommand menu,ArgumentType type,String name) {
        super(type, name);
        this.menu = menu;
    }

    @Override
    protected @Nullable List suggestExtra(@NotNull AbstractSubCommand command,@Nullable Player p,String input) {
        // Suggestions come from the owning command's shortcut list, so a name removed with
        // removeShortcut stops being suggested.
        return AbstractSubCommand.completeFrom(input,menu.shortcuts);
    }
}
