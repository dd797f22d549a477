/** Stand-in for Oraxen (no registry serves it): Oraxen items looked up by id. */
package io.th0rgal.oraxen.api;

import io.th0rgal.oraxen.items.ItemBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;

public class OraxenItems {
    private static final Map<String, ItemStack> ITEMS = new ConcurrentHashMap<>();

    /** Registers (or replaces) the item known under this id. */
    public static void register(String id, ItemStack itemStack) {
        ITEMS.put(id, itemStack.clone());
    }

    public static boolean exists(String id) {
        return id != null && ITEMS.containsKey(id);
    }

    /** Returns null when no item has this id. */
    public static ItemBuilder getItemById(String id) {
        ItemStack itemStack = id == null ? null : ITEMS.get(id);
        return itemStack == null ? null : new ItemBuilder(itemStack);
    }
}
