package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerTeleportEvent. */
public class PlayerTeleportEvent extends PlayerMoveEvent {
    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        super(player, from, to);
        this.cause = cause;
    }

    public TeleportCause getCause() {
        return cause;
    }

    /**
     * Only four causes here; Bukkit's enum also has COMMAND, UNKNOWN and others.
     */
    public enum TeleportCause {
        PLUGIN, ENDER_PEARL, CHORUS_FRUIT, NETHER_PORTAL
    }
}
