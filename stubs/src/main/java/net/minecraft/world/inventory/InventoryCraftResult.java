/** Stand-in for the server internals (no registry serves them): the one-slot result inventory of a crafting or anvil window. */
package net.minecraft.world.inventory;

import net.minecraft.world.InventorySubcontainer;

public class InventoryCraftResult extends InventorySubcontainer {
    public InventoryCraftResult() {
        super(1);
    }
}
