// Stand-in for the Paper API; see README.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta {
    Component displayName();
    void displayName(Component name);
    void setDisplayName(String name);
    List<Component> lore();
    void lore(List<Component> lore);
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
    int getEnchantLevel(Enchantment enchantment);
    void addItemFlags(ItemFlag... flags);
}
