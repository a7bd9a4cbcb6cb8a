package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerPortalEvent. */
public class PlayerPortalEvent extends PlayerTeleportEvent {
    public PlayerPortalEvent(Player player, Location from, Location to) {
        // Always NETHER_PORTAL here, whereas Bukkit also gives END_PORTAL.
        super(player, from, to, TeleportCause.NETHER_PORTAL);
    }
}
