package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a Bukkit World: a name and the types of the blocks that are not air. */
public class World {
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    /** The item lands on the ground there; the console shows where. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print(item.getType() + " dropped at " + location.getBlockX() + ", "
                + location.getBlockY() + ", " + location.getBlockZ() + " in " + name);
        return new Item(location);
    }
}
