/*
 * Supplies the core's integration hook with protection roles and flags, returning all
 * ManagementFlag values as roles and all RoleFlag values as flags.
 */
package me.selsarel.chestprotect;

import me.selsarel.chestprotect.api.protection.flag.ManagementFlag;
import me.selsarel.chestprotect.api.protection.flag.RoleFlag;
import me.selsarel.chestprotect.core.api.protection.flag.Flag2;
import me.selsarel.chestprotect.core.api.protection.flag.Protection2;
import me.selsarel.chestprotect.core.hooks.FlagSupplier;

class FlagProvider implements FlagSupplier {
	final ChestProtect plugin;

	FlagProvider(ChestProtect plugin)
	{
		this.plugin = plugin;
	}
	
	@Override
	public Protection2[] getRoles() {
		return ManagementFlag.values();
	}

	@Override
	public Flag2[] getFlags() {
		return RoleFlag.values();
	}

}
