package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's LeavesDecayEvent. */
public class LeavesDecayEvent extends BlockEvent implements Cancellable {
    public LeavesDecayEvent(Block block) {
        super(block);
    }
}
