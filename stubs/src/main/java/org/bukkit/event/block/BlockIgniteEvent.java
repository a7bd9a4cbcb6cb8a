/*
 * Unlike Bukkit's event, there is no ignite cause (getCause).
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's BlockIgniteEvent. */
public class BlockIgniteEvent extends BlockEvent implements Cancellable {
    private final Player player;

    public BlockIgniteEvent(Block block, Player player) {
        super(block);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
