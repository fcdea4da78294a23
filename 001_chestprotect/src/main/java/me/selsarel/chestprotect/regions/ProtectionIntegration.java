/*
 * Concrete registry that keeps its own list of hooks. Only hooks that the base registry accepted
 * and that report isChecked go into that list. Because getCheckedProviders returns this list, the
 * base class's permission checks consult only these hooks, while getAllProviders still covers
 * everything the base stored.
 */
package me.selsarel.chestprotect.regions;

import java.util.ArrayList;
import java.util.Collection;

import me.selsarel.chestprotect.claim.LandsProtectionHook;
import me.selsarel.chestprotect.claim.ProtectionHook;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class ProtectionIntegration extends ProtectionRegistry {

    /**
     * Filled only by addHook. This is the collection returned as the checked providers.
     */
    private final Collection<ProtectionHook> registered = new ArrayList<>();

    public ProtectionIntegration(Plugin plugin, boolean verbose, ProtectionType[] types, @Nullable String regionsName, boolean protection, boolean strict) {
        super(plugin, verbose, types, regionsName, protection, strict);
    }

    public ProtectionIntegration(Plugin plugin, @Nullable String regionsName, boolean protection, boolean strict) {
        super(plugin, false, ProtectionType.values(), regionsName, protection, strict);
    }

    @Override
    public void initProvider(Plugin plugin) {
        new LandsProtectionHook(plugin, "Lands");
    }

    @Override
    public Collection<ProtectionHook> getCheckedProviders() {
        return registered;
    }

    @Override
    public boolean addHook(ProtectionHook hook) {
        // A hook the base class stored but that is not checked still returns false here, even
        // though it stays in the base map.
        if (super.addHook(hook)) {
            if (hook.isChecked()) {
                registered.add(hook);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onInit() {

    }
}
