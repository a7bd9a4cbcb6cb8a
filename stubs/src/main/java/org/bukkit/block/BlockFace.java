package org.bukkit.block;

/** Stand-in for Bukkit's BlockFace: a direction from a block to its neighbour. */
public enum BlockFace {
    EAST(1, 0, 0), WEST(-1, 0, 0);

    private final int modX;
    private final int modY;
    private final int modZ;

    BlockFace(int modX, int modY, int modZ) {
        this.modX = modX;
        this.modY = modY;
        this.modZ = modZ;
    }

    public int getModX() {
        return modX;
    }

    public int getModY() {
        return modY;
    }

    public int getModZ() {
        return modZ;
    }
}
