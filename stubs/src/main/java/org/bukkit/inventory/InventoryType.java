/** Stand-in for the Bukkit API (no registry serves it): the kinds of inventory the server makes. */
package org.bukkit.inventory;

public enum InventoryType {
    CHEST, ANVIL, PLAYER
}
