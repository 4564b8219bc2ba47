// Stand-in for the Paper API; see README.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Kept apart from PlayerMoveEvent here: move handlers do not receive portal events in the real API either. */
public class PlayerPortalEvent extends PlayerEvent implements Cancellable {
    private final Location from;

    public PlayerPortalEvent(Player player, Location from) {
        super(player);
        this.from = from;
    }

    public Location getFrom() { return from; }
}
