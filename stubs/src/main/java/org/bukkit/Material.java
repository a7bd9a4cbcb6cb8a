package org.bukkit;

/** Stand-in for Bukkit's Material: the block and item types that the plugin, its menus and tests name. */
public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, FARMLAND, ICE, SNOW, LAVA, WATER,
    CHEST, TRAPPED_CHEST, OAK_DOOR, LEVER, RED_BED, RESPAWN_ANCHOR,
    WOODEN_AXE, BOOK, COMPASS, PAPER, COMMAND_BLOCK, LIME_DYE, GRAY_DYE
}
