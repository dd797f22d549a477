/** Stand-in for the 1.16 server internals (no registry serves them): a player's inventory, known by its owner. */
package net.minecraft.server.v1_16_R3;

public class PlayerInventory {
    public final EntityHuman player;

    public PlayerInventory(EntityHuman player) {
        this.player = player;
    }
}
