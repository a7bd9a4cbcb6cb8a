package org.bukkit;

/** Stand-in for Bukkit's Material: the block and item types that the plugin, its menus and tests name. */
public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, FARMLAND, OAK_LEAVES, ICE, SNOW, LAVA, WATER, TNT,
    CHEST, TRAPPED_CHEST, BARREL, OAK_DOOR, OAK_FENCE_GATE, LEVER, STONE_BUTTON, RED_BED, RESPAWN_ANCHOR,
    WOODEN_AXE, BOOK, COMPASS, PAPER, MAP, COMMAND_BLOCK, LIME_DYE, GRAY_DYE
}
