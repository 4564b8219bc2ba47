// Stand-in for the Paper API; see README.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria, String displayName);
    Objective getObjective(DisplaySlot slot);
}
