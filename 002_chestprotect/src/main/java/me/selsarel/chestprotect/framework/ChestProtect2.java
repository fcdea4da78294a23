package me.selsarel.chestprotect.framework;

import me.selsarel.chestprotect.core.PluginCore;

/**
 * Another name of the plug-in core, PluginCore.
 */
public class ChestProtect2 extends PluginCore {

    private ChestProtect2() {
        // All nine core arguments are null, and the private constructor keeps other classes from
        // making an instance.
        super(null, null, null, null, null, null, null, null, null);
    }
}
