// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends Cloneable, org.bukkit.persistence.PersistentDataHolder {
    public void addItemFlags(ItemFlag... a0);
    public boolean hasCustomModelData();
    public int getCustomModelData();
    public void setCustomModelData(Integer a0);
    public String getDisplayName();
    public void setDisplayName(String a0);
    public List<String> getLore();
    public void setLore(List<String> a0);
    public boolean addEnchant(Enchantment a0, int a1, boolean a2);
}
