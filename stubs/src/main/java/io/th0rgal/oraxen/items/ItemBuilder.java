/** Stand-in for Oraxen (no registry serves it): builds new stacks of an Oraxen item. */
package io.th0rgal.oraxen.items;

import org.bukkit.inventory.ItemStack;

public class ItemBuilder {
    private final ItemStack itemStack;

    public ItemBuilder(ItemStack itemStack) {
        this.itemStack = itemStack.clone();
    }

    public ItemStack build() {
        return itemStack.clone();
    }
}
