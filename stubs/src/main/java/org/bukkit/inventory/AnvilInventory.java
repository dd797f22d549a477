/** Stand-in for the Bukkit API (no registry serves it): the three slots of an anvil and its costs. */
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
    int getRepairCost();

    void setRepairCost(int cost);

    int getMaximumRepairCost();

    void setMaximumRepairCost(int cost);

    int getRepairCostAmount();

    void setRepairCostAmount(int amount);
}
