// Stand-in for the Paper API; see README.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.entity.HumanEntity;

/** The title reads back as the legacy section form of its component, as on a Paper server. */
public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;
    private final Component title;

    public InventoryView(Inventory top, HumanEntity player, Component title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return player.getInventory(); }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return LegacyComponentSerializer.legacySection().serialize(title); }
}
