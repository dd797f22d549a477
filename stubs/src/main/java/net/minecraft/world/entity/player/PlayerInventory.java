/** Stand-in for the server internals (no registry serves them): a player's inventory, known by its owner. */
package net.minecraft.world.entity.player;

public class PlayerInventory {
    public final EntityHuman player;

    public PlayerInventory(EntityHuman player) {
        this.player = player;
    }
}
