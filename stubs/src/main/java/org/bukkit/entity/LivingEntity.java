package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for a Bukkit LivingEntity: an entity with health, which can shoot. */
public class LivingEntity extends Entity implements ProjectileSource {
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
