package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's CreatureSpawnEvent. */
public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
    /**
     * Unlike Bukkit's event, there is no spawn reason (getSpawnReason).
     */
    public CreatureSpawnEvent(LivingEntity entity) {
        super(entity);
    }

    public Location getLocation() {
        return getEntity().getLocation();
    }
}
