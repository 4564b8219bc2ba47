// Stand-in for the Paper API; see README.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Kept apart from PlayerMoveEvent here: move handlers do not receive portal events in the real API either. */
public class PlayerPortalEvent extends PlayerEvent implements Cancellable {
    private final Location from;
    private final Location to;

    public PlayerPortalEvent(Player player, Location from, Location to) {
        super(player);
        this.from = from;
        this.to = to;
    }

    public Location getFrom() { return from; }
    public Location getTo() { return to; }
}
