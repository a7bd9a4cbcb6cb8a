/*
 * This stub carries no new block state, unlike Bukkit's BlockFadeEvent.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's BlockFadeEvent. */
public class BlockFadeEvent extends BlockEvent implements Cancellable {
    public BlockFadeEvent(Block block) {
        super(block);
    }
}
