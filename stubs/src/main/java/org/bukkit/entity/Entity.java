package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in for a Bukkit Entity: an id, a type and a location. */
public class Entity {
    private final UUID uniqueId;
    private final EntityType type;
    protected Location location;

    public Entity(UUID uniqueId, EntityType type, Location location) {
        this.uniqueId = uniqueId;
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    /**
     * Returns the stored Location object, while Bukkit builds a new one on each call.
     */
    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }
}
