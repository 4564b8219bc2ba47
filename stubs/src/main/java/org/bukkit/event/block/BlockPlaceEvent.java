// Stand-in for the Paper API; see README.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event implements Cancellable {
    private final Player player;

    /**
     * Block ignored here; Bukkit's event keeps it.
     */
    public BlockPlaceEvent(Block block, Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
