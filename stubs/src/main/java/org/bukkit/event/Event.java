// Stand-in for the Paper API; see README.
package org.bukkit.event;

/** Holds the cancelled flag for every event; only the events that implement Cancellable expose it in the real API. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
