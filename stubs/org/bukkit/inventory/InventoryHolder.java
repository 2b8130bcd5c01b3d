// Stand-in for the Bukkit API, not served here; a server has the real one.
package org.bukkit.inventory;

public interface InventoryHolder {
}
