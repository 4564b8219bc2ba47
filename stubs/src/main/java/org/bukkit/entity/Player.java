// Stand-in for the Paper API; see README.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, OfflinePlayer {
    void sendActionBar(String message);
    void sendActionBar(Component message);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void setFoodLevel(int level);
    Location getCompassTarget();
    void setCompassTarget(Location location);
    Scoreboard getScoreboard();
    void setScoreboard(Scoreboard scoreboard);
    void openSign(Sign sign);
    void setOp(boolean op);
}
