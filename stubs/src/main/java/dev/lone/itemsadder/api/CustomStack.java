/** Stand-in for ItemsAdder (no registry serves it): custom items looked up by namespaced id. */
package dev.lone.itemsadder.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;

public class CustomStack {
    private static final Map<String, ItemStack> ITEMS = new ConcurrentHashMap<>();
    private final ItemStack itemStack;

    private CustomStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    /** Registers (or replaces) the item known under this namespaced id. */
    public static void register(String namespacedId, ItemStack itemStack) {
        ITEMS.put(namespacedId, itemStack.clone());
    }

    /** Returns null when no item has this namespaced id. */
    public static CustomStack getInstance(String namespacedId) {
        if (namespacedId == null) return null;
        ItemStack itemStack = ITEMS.get(namespacedId);
        return itemStack == null ? null : new CustomStack(itemStack);
    }

    public ItemStack getItemStack() {
        return itemStack.clone();
    }
}
