package org.bukkit;

import java.util.UUID;

/** Stand-in for Bukkit's OfflinePlayer: a player known by id, whose name is null when never seen. */
public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();
}
