// Stand-in for the Paper API; see README.
package org.bukkit.boss;

import java.util.List;
import org.bukkit.entity.Player;

public interface BossBar {
    String getTitle();
    void setTitle(String title);
    void setProgress(double progress);
    void addPlayer(Player player);
    List<Player> getPlayers();
    void removeAll();
}
