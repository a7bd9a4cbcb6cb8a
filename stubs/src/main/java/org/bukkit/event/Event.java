package org.bukkit.event;

/**
 * Stand-in for Bukkit's Event. The cancel state lives here so that each event that declares
 * Cancellable shares one implementation of it.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
