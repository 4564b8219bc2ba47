// Stand-in for the Paper API; see README.
package paper.standin;

import java.util.Arrays;
import java.util.HashMap;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A chest-like inventory, or a player's: 36 storage slots (0-8 the hotbar, 0 in hand), armor 36-39 boots first, off hand 40. */
public class StandInInventory implements PlayerInventory {
    private final ItemStack[] items;
    final Component title;

    StandInInventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item; }
    public ItemStack[] getContents() { return items.clone(); }
    public void clear() { Arrays.fill(items, null); }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size (" + contents.length + ")");
        for (int i = 0; i < items.length; i++) items[i] = i < contents.length ? contents[i] : null;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < added.length; i++) {
            // Each item takes a whole empty slot among the first 36; unlike Bukkit, it is never
            // merged into a matching stack.
            int free = Arrays.asList(items).subList(0, Math.min(36, items.length)).indexOf(null);
            if (free < 0) left.put(i, added[i]);
            else items[free] = added[i];
        }
        return left;
    }

    public boolean contains(Material material) {
        return Arrays.stream(items).anyMatch(i -> i != null && i.getType() == material);
    }

    public ItemStack[] getArmorContents() { return Arrays.copyOfRange(items, 36, 40); }

    public void setArmorContents(ItemStack[] armor) {
        if (armor.length > 4) throw new IllegalArgumentException("Invalid armor size (" + armor.length + ")");
        for (int i = 0; i < 4; i++) items[36 + i] = i < armor.length ? armor[i] : null;
    }

    /**
     * The main hand is always slot 0 here; Bukkit uses whichever hotbar slot is held.
     */
    public ItemStack getItemInMainHand() { return items[0] != null ? items[0] : new ItemStack(Material.AIR); }
    public void setItemInMainHand(ItemStack item) { items[0] = item; }
    public ItemStack getItemInOffHand() { return items[40] != null ? items[40] : new ItemStack(Material.AIR); }
}
