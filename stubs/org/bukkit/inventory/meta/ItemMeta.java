// Stand-in for the Bukkit API, not served here; a server has the real one.
package org.bukkit.inventory.meta;

import java.io.Serializable;

public class ItemMeta implements Serializable {

    private String displayName;

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        return copy;
    }
}
