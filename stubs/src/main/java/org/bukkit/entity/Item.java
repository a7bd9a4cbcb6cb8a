package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a Bukkit Item: an item stack lying in the world. */
public class Item extends Entity {
    private final ItemStack itemStack;

    public Item(ItemStack itemStack, Location location) {
        super(UUID.randomUUID(), EntityType.ITEM, location);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }
}
