// Stand-in for the Paper API; see README.
package org.bukkit.scoreboard;

public interface Objective {
    DisplaySlot getDisplaySlot();
    void setDisplaySlot(DisplaySlot slot);
}
