/*
 * Trailing options argument of MenuCommand. Its extra tab completions come only from one template
 * string, filtered against the typed input.
 */
package me.selsarel.chestprotect.core.command.builtin;

import java.util.List;

import me.selsarel.chestprotect.core.command.subcommand.AbstractSubCommand;
import me.selsarel.chestprotect.core.command.framework.argument.ArgumentType;
import me.selsarel.chestprotect.core.command.framework.argument.CommandArgument;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ArgsArgument extends CommandArgument {
    final MenuCommand menu;
    ArgsArgument(MenuCommand menu,ArgumentType type,String name) {
        super(type,name);
        this.menu = menu;
    }

    @Override
    protected List suggestExtra(@NotNull AbstractSubCommand command,@Nullable Player p,String input) {
        // The template shows the syntax that MenuCommand.execute parses out of the last argument:
        // comma-separated key:value pairs inside args:{...}.
        return AbstractSubCommand.completeFrom(input,new String[]{"args:{player:<player>,silent:false}"});
    }
}
