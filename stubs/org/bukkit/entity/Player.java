// Stand-in for the Bukkit API, not served here; a server has the real one.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

import java.util.UUID;

public class Player {

    private final UUID uniqueId;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
