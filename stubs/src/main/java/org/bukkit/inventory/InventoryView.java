/** Stand-in for the Bukkit API (no registry serves it): what a player has open, a top and a bottom
 * inventory numbered by raw slots (the top first). */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    /** The inventory that holds a raw slot, or null outside the view. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        int top = getTopInventory().getSize();
        if (rawSlot < top) return getTopInventory();
        return rawSlot < top + getBottomInventory().getSize() ? getBottomInventory() : null;
    }

    /** The slot number within the inventory that holds the raw slot. */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        return rawSlot < top ? rawSlot : rawSlot - top;
    }
}
