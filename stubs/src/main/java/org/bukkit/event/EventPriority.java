package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority, in the order handlers run. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
