/*
 * This stub takes no igniting block, unlike Bukkit's BlockBurnEvent.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's BlockBurnEvent. */
public class BlockBurnEvent extends BlockEvent implements Cancellable {
    public BlockBurnEvent(Block block) {
        super(block);
    }
}
