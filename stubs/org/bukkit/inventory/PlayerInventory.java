// Stand-in for the Bukkit API, not served here; a server has the real one.
// 36 storage slots; the main hand is the held slot 0.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(36);
    }

    public ItemStack getItemInMainHand() {
        return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[0] = item == null || item.getType().isAir() ? null : item;
    }

    public ItemStack[] getStorageContents() {
        return slots.clone();
    }
}
