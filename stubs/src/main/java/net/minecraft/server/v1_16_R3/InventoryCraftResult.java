/** Stand-in for the 1.16 server internals (no registry serves them): the one-slot result inventory of a crafting or anvil window. */
package net.minecraft.server.v1_16_R3;

public class InventoryCraftResult extends InventorySubcontainer {
    public InventoryCraftResult() {
        super(1);
    }
}
