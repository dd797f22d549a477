/** Stand-in for the Bukkit API (no registry serves it): a numbered set of item slots. */
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    InventoryHolder getHolder();

    InventoryType getType();

    void clear();
}
