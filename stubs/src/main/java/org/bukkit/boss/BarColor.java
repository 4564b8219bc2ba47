// Stand-in for the Paper API; see README.
package org.bukkit.boss;

public enum BarColor { BLUE }
