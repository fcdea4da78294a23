package me.selsarel.chestprotect.core;

/**
 * Another name of the plug-in core, PluginCore.
 */
public class Core extends PluginCore {

    /**
     * Private and never called here. It passes null for every core field.
     */
    private Core() {
        super(null, null, null, null, null, null, null, null, null);
    }
}
