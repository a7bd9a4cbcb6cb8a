package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's EntityPickupItemEvent. */
public class EntityPickupItemEvent extends EntityEvent implements Cancellable {
    private final Item item;

    /**
     * Unlike Bukkit, no remaining-count argument or getRemaining.
     */
    public EntityPickupItemEvent(LivingEntity entity, Item item) {
        super(entity);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
