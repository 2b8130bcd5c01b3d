// Stand-in for the Bukkit API, not served here; a server has the real one.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    protected final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public void setContents(ItemStack[] contents) {
        System.arraycopy(contents, 0, slots, 0, Math.min(contents.length, slots.length));
    }

    /** Tops up similar stacks to the material's max stack size, then fills empty slots; returns what is left. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            ItemStack item = items[index];
            int max = item.getType().getMaxStackSize();
            int left = item.getAmount();
            for (ItemStack slot : slots) {
                if (left > 0 && item.isSimilar(slot) && slot.getAmount() < max) {
                    int moved = Math.min(left, max - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] == null) {
                    slots[i] = item.clone();
                    slots[i].setAmount(Math.min(left, max));
                    left -= slots[i].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftovers.put(index, rest);
            }
        }
        return leftovers;
    }
}
