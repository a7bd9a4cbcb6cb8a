package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's EntityChangeBlockEvent: an entity changing a block, such as an enderman taking it. */
public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private final Block block;

    public EntityChangeBlockEvent(Entity entity, Block block) {
        super(entity);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
