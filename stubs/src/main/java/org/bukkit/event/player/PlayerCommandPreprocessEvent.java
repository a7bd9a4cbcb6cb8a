package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's PlayerCommandPreprocessEvent. */
public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
    /**
     * Final here, whereas Bukkit handlers can change it with setMessage.
     */
    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
