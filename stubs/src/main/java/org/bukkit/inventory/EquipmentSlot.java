/** Stand-in for the Bukkit API (no registry serves it): hands and armour slots. */
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
