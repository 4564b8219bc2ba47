// Stand-in for the Paper API; see README.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment DURABILITY = new Enchantment();
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment();

    protected Enchantment() {}
}
