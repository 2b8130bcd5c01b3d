// Stand-in for the Bukkit API, not served here; a server has the real one.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {

    private Bukkit() {
    }

    public static Inventory createInventory(InventoryHolder owner, int size) {
        return new Inventory(size);
    }
}
