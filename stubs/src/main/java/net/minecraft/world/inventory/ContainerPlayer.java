/** Stand-in for the server internals (no registry serves them): the player's own inventory window (id 0). */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.PlayerInventory;

public class ContainerPlayer extends Container {
    public ContainerPlayer(PlayerInventory playerInventory) {
        super(null, 0);
    }
}
