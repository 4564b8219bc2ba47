// Stand-in for the Paper API; see README.
package paper.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class StandInScoreboard implements Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective objective = new Objective() {
            private DisplaySlot slot;

            public DisplaySlot getDisplaySlot() { return slot; }
            // Unlike Bukkit, the slot's previous objective keeps it, so getObjective returns
            // whichever registered first.
            public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }
        };
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        return objectives.values().stream().filter(o -> o.getDisplaySlot() == slot).findFirst().orElse(null);
    }
}
