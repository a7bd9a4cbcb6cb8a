package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** Stand-in for a Bukkit Item: an item lying in the world. */
public class Item extends Entity {

    public Item(Location location) {
        super(UUID.randomUUID(), EntityType.ITEM, location);
    }
}
