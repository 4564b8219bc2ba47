// Stand-in for the Paper API; see README.
package paper.standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class StandInBossBar implements BossBar {
    private String title;
    private double progress = 1.0;
    private final List<Player> players = new ArrayList<>();

    StandInBossBar(String title) { this.title = title; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    /**
     * Adding a player twice lists them twice here; Paper keeps each player once.
     */
    public void addPlayer(Player player) { players.add(player); }
    public List<Player> getPlayers() { return List.copyOf(players); }
    public void removeAll() { players.clear(); }
}
