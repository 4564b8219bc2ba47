// Stand-in for the Paper API; see README.
package paper.standin;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.OfflinePlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.SkullMeta;

/** One meta for every item type: name, lore, enchantments, flags and, for heads, the owner. */
public class StandInItemMeta implements SkullMeta {
    private Component name;
    private List<Component> lore;
    private final Map<Enchantment, Integer> enchants = new HashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private OfflinePlayer owner;

    public Component displayName() { return name; }
    public void displayName(Component name) { this.name = name; }
    public void setDisplayName(String name) { this.name = LegacyComponentSerializer.legacySection().deserialize(name); }
    public List<Component> lore() { return lore; }
    public void lore(List<Component> lore) { this.lore = lore; }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level is stored even outside the enchantment's range, as if ignoreLevelRestriction
        // were true; Bukkit rejects such a level and returns false.
        return enchants.put(enchantment, level) == null;
    }

    public int getEnchantLevel(Enchantment enchantment) { return enchants.getOrDefault(enchantment, 0); }
    public void addItemFlags(ItemFlag... added) { flags.addAll(List.of(added)); }
    public OfflinePlayer getOwningPlayer() { return owner; }

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }
}
