// Stand-in for the Paper API; see README.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class SignChangeEvent extends Event implements Cancellable {
    private final Block block;
    private final Player player;
    private final String[] lines;

    public SignChangeEvent(Block block, Player player, String[] lines) {
        this.block = block;
        this.player = player;
        this.lines = lines;
    }

    public Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    /**
     * Read-only here; Bukkit's event also offers setLine.
     */
    public String getLine(int index) { return lines[index]; }
}
