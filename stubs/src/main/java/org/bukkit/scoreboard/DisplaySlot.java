// Stand-in for the Paper API; see README.
package org.bukkit.scoreboard;

public enum DisplaySlot { PLAYER_LIST, BELOW_NAME }
