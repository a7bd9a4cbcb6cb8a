package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** Stand-in for a Bukkit LivingEntity: an entity with health. */
public class LivingEntity extends Entity {
    private double health = 20.0;

    public LivingEntity(UUID uniqueId, EntityType type, Location location) {
        super(uniqueId, type, location);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }
}
