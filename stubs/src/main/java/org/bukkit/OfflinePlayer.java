// Stand-in for the Paper API; see README.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();
    boolean isOnline();
    Player getPlayer();
}
