/*
 * This is a class here, while Bukkit's Animals is an interface.
 */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** Stand-in for Bukkit's Animals entities. */
public class Animals extends LivingEntity {
    public Animals(EntityType type, Location location) {
        super(UUID.randomUUID(), type, location);
    }
}
