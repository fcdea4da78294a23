package me.selsarel.chestprotect.framework.gui.menu.bedrock;

import org.bukkit.plugin.Plugin;

/**
 * The Bedrock GUI file of this plugin (Language/&lt;language&gt;_gui-bedrock.yml).
 */
public class ProtectBedrockMenu extends BedrockMenu {

    public ProtectBedrockMenu(Plugin plugin, String folder, String language) {
        // Only the "all" patch is loaded, as items.patches.all.
        super(plugin, folder, language, new String[]{"all"});
    }

    @Override
    public void onInit() {
    }
}
