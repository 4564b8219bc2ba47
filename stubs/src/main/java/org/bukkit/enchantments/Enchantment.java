// Stand-in for the Paper API; see README.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment DURABILITY = new Enchantment("unbreaking");
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("fortune");

    private final String key;

    protected Enchantment(String key) { this.key = key; }

    @Override
    public String toString() { return key; }
}
