package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's BlockFromToEvent: a fluid flowing from one block into another. */
public class BlockFromToEvent extends BlockEvent implements Cancellable {
    private final Block toBlock;

    public BlockFromToEvent(Block block, Block toBlock) {
        super(block);
        this.toBlock = toBlock;
    }

    public Block getToBlock() {
        return toBlock;
    }
}
