// Stand-in for the Paper API; see README.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    /**
     * Lacks CUSTOM, which Bukkit's enum also has.
     */
    enum Environment { NORMAL, NETHER, THE_END }

    String getName();
    Environment getEnvironment();
    void setTime(long time);
    void setStorm(boolean storm);
    void setThundering(boolean thundering);
    WorldBorder getWorldBorder();
    Block getBlockAt(int x, int y, int z);
    Item dropItemNaturally(Location location, ItemStack item);
}
