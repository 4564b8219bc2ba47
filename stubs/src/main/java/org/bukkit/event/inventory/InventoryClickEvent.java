// Stand-in for the Paper API; see README.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A raw slot below the top inventory's size is in the top inventory, the rest in the player's own. */
public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private final boolean rightClick;

    public InventoryClickEvent(InventoryView view, int rawSlot, boolean rightClick) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.rightClick = rightClick;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public boolean isRightClick() { return rightClick; }

    public Inventory getClickedInventory() {
        return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
    }

    public int getSlot() {
        return rawSlot < view.getTopInventory().getSize() ? rawSlot : rawSlot - view.getTopInventory().getSize();
    }

    public ItemStack getCurrentItem() { return getClickedInventory().getItem(getSlot()); }
}
