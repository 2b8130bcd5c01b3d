// Stand-in for the Bukkit API, not served here; a server has the real one.
package org.bukkit;

public enum Material {
    AIR(0), STONE(64), ENDER_PEARL(16), DIAMOND_SWORD(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
