// Stand-in for the Paper API; see README.
package org.bukkit.event;

public interface Listener {}
