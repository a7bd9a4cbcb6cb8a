/*
 * This is a class here, while Bukkit's Monster is an interface.
 */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** Stand-in for Bukkit's Monster entities. */
public class Monster extends LivingEntity {
    public Monster(EntityType type, Location location) {
        super(UUID.randomUUID(), type, location);
    }
}
